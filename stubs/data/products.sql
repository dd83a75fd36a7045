-- Product database asset (R.string.database_name = foodswitch.db). Source of src/main/assets/foodswitch.db.
-- Build (from the repository root):
-- python3 -c "import sqlite3,os;p='src/main/assets/foodswitch.db';os.makedirs(os.path.dirname(p),exist_ok=True);os.path.exists(p) and os.remove(p);c=sqlite3.connect(p);c.executescript(open('stubs/data/products.sql').read());c.close()"
-- Column order is the positional order of DatabaseHelperCached's INSERT OR REPLACE statements.
-- Colours: 1 green, 2 amber, 3 red. Missing nutrient = -1. status 3 usable, 7 non-food.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE product_groups (
    id_product_group INTEGER PRIMARY KEY,
    food_group_code TEXT,
    name TEXT,
    id_parent INTEGER,
    id_root INTEGER,
    is_drink INTEGER,
    is_liquid INTEGER,
    is_added_sugar INTEGER,
    gluten_status INTEGER
);

CREATE TABLE products (
    id_product INTEGER PRIMARY KEY,
    id_group INTEGER,
    food_group_code TEXT,
    gtin TEXT,
    name TEXT,
    serving_unit REAL,
    serving_size REAL,
    nip_type INTEGER,
    is_concentrate INTEGER,
    is_drink INTEGER,
    presence_vegetarian INTEGER,
    hsr_points INTEGER,
    hsr_score REAL,
    status INTEGER,
    energy_serve_kj REAL,
    energy_100_kj REAL,
    energy_daily_percent REAL,
    energy_serve_kcal REAL,
    energy_100_kcal REAL,
    fat_serve REAL,
    fat_100 REAL,
    fat_color INTEGER,
    fat_daily_percent REAL,
    sat_fat_serve REAL,
    sat_fat_100 REAL,
    sat_fat_color INTEGER,
    sat_fat_daily_percent REAL,
    sugars_serve REAL,
    sugars_100 REAL,
    sugars_color INTEGER,
    sugar_daily_percent REAL,
    salt_serve REAL,
    salt_100 REAL,
    salt_color INTEGER,
    salt_daily_percent REAL,
    sodium_serve REAL,
    sodium_100 REAL,
    show_in_hc INTEGER,
    gluten_status INTEGER,
    id_manufacturer INTEGER,
    id_retailers TEXT
);
CREATE INDEX products_gtin ON products (gtin);
CREATE INDEX products_group ON products (id_group);

CREATE TABLE product_group_switch (
    id INTEGER PRIMARY KEY,
    id_group INTEGER,
    state INTEGER,
    tl_classic_mode TEXT,
    hsr_classic_mode TEXT,
    tl_salt_switch TEXT,
    hsr_salt_switch TEXT,
    tl_gluten_switch TEXT,
    hsr_gluten_switch TEXT,
    tl_fat_switch TEXT,
    hsr_fat_switch TEXT,
    tl_energy_switch TEXT,
    hsr_energy_switch TEXT,
    tl_sugar_switch TEXT,
    hsr_sugar_switch TEXT,
    mapped_group TEXT
);

INSERT INTO product_groups VALUES (1, 'CERE01', 'Breakfast Cereals', 0, 1, 0, 0, 1, 3);
INSERT INTO product_groups VALUES (2, 'DAIR02', 'Yoghurts', 0, 2, 0, 0, 0, 1);
INSERT INTO product_groups VALUES (3, 'SNAC03', 'Potato Crisps', 0, 3, 0, 0, 0, 2);
INSERT INTO product_groups VALUES (4, 'DRIN04', 'Soft Drinks', 0, 4, 1, 1, 1, 1);

-- Crunchy Oat Cereal is the lowest in salt of its group, so the salt order differs from the others.
INSERT INTO products VALUES
(101, 1, 'CERE01', '5012345001012', 'Honey Frosted Flakes', 0.0, 40.0, 1, 0, 0, 1, 22, 1.5, 3, 700.0, 1750.0, 8.3, 167.3, 418.3, 4.8, 12.0, 3, 6.9, 2.4, 6.0, 3, 12.0, 12.8, 32.0, 3, 14.2, 0.7, 1.75, 3, 11.7, 280.0, 700.0, 1, 3, 11, '1,2'),
(102, 1, 'CERE01', '5012345001029', 'Choco Crunch Pillows', 0.0, 40.0, 1, 0, 0, 1, 16, 2.5, 3, 680.0, 1700.0, 8.1, 162.52, 406.3, 3.6, 9.0, 2, 5.1, 1.8, 4.5, 3, 9.0, 9.6, 24.0, 3, 10.7, 0.56, 1.4, 2, 9.3, 224.0, 560.0, 1, 3, 11, '1,2'),
(103, 1, 'CERE01', '5012345001036', 'Crunchy Oat Cereal', 0.0, 40.0, 1, 0, 0, 1, 10, 3.0, 3, 648.0, 1620.0, 7.7, 154.88, 387.2, 2.4, 6.0, 2, 3.4, 1.2, 3.0, 2, 6.0, 7.2, 18.0, 2, 8.0, 0.002, 0.005, 1, 0.03, 0.8, 2.0, 1, 1, 11, '1,2'),
(104, 1, 'CERE01', '5012345001043', 'Wholegrain Wheat Biscuits', 0.0, 40.0, 1, 0, 0, 1, 5, 4.0, 3, 600.0, 1500.0, 7.1, 143.4, 358.5, 1.2, 3.0, 1, 1.7, 0.48, 1.2, 2, 2.4, 1.8, 4.5, 1, 2.0, 0.24, 0.6, 2, 4.0, 96.0, 240.0, 1, 2, 11, '1,2'),
(105, 1, 'CERE01', '5012345001050', 'Plain Rolled Oats', 0.0, 40.0, 1, 0, 0, 1, 1, 4.5, 3, 580.0, 1450.0, 6.9, 138.62, 346.6, 1.0, 2.5, 1, 1.4, 0.4, 1.0, 1, 2.0, 0.4, 1.0, 1, 0.4, 0.01, 0.025, 1, 0.2, 4.0, 10.0, 1, 1, 11, '1,2'),
(201, 2, 'DAIR02', '5012345002019', 'Creamy Vanilla Yoghurt', 0.0, 150.0, 1, 0, 0, 1, 22, 1.5, 3, 780.0, 520.0, 9.3, 186.42, 124.3, 9.0, 6.0, 3, 12.9, 6.0, 4.0, 3, 30.0, 24.0, 16.0, 3, 26.7, 0.34, 0.225, 3, 5.6, 135.0, 90.0, 1, 3, 12, '1,2'),
(202, 2, 'DAIR02', '5012345002026', 'Strawberry Swirl Yoghurt', 0.0, 150.0, 1, 0, 0, 1, 16, 2.5, 3, 675.0, 450.0, 8.0, 161.33, 107.6, 6.75, 4.5, 2, 9.6, 4.5, 3.0, 3, 22.5, 21.0, 14.0, 3, 23.3, 0.3, 0.2, 2, 5.0, 120.0, 80.0, 1, 3, 12, '1,2'),
(203, 2, 'DAIR02', '5012345002033', 'Natural Set Yoghurt', 0.0, 150.0, 1, 0, 0, 1, 10, 3.0, 3, 570.0, 380.0, 6.8, 136.23, 90.8, 4.8, 3.2, 2, 6.9, 3.0, 2.0, 2, 15.0, 16.5, 11.0, 2, 18.3, 0.26, 0.175, 2, 4.4, 105.0, 70.0, 1, 1, 12, '1,2'),
(204, 2, 'DAIR02', '5012345002040', 'Low Fat Peach Yoghurt', 0.0, 150.0, 1, 0, 0, 1, 5, 4.0, 3, 450.0, 300.0, 5.4, 107.55, 71.7, 2.25, 1.5, 1, 3.2, 1.5, 1.0, 2, 7.5, 7.2, 4.8, 1, 8.0, 0.22, 0.15, 2, 3.7, 90.0, 60.0, 1, 2, 12, '1,2'),
(205, 2, 'DAIR02', '5012345002057', 'Fat Free Greek Style Yoghurt', 0.0, 150.0, 1, 0, 0, 1, 1, 4.5, 3, 345.0, 230.0, 4.1, 82.46, 55.0, 0.3, 0.2, 1, 0.4, 0.15, 0.1, 1, 0.8, 6.0, 4.0, 1, 6.7, 0.19, 0.125, 1, 3.1, 75.0, 50.0, 1, 1, 12, '1,2'),
(301, 3, 'SNAC03', '5012345003016', 'Salt and Vinegar Crisps', 0.0, 30.0, 1, 0, 0, 1, 22, 1.5, 3, 660.0, 2200.0, 7.9, 157.74, 525.8, 10.2, 34.0, 3, 14.6, 3.6, 12.0, 3, 18.0, 8.4, 28.0, 3, 9.3, 0.6, 2.0, 3, 10.0, 240.0, 800.0, 1, 3, 13, '1,2'),
(302, 3, 'SNAC03', '5012345003023', 'Cheese and Onion Crisps', 0.0, 30.0, 1, 0, 0, 1, 16, 2.5, 3, 645.0, 2150.0, 7.7, 154.16, 513.9, 9.0, 30.0, 2, 12.9, 3.0, 10.0, 3, 15.0, 6.9, 23.0, 3, 7.7, 0.45, 1.5, 2, 7.5, 180.0, 600.0, 1, 3, 13, '1,2'),
(303, 3, 'SNAC03', '5012345003030', 'Lightly Salted Crisps', 0.0, 30.0, 1, 0, 0, 1, 10, 3.0, 3, 600.0, 2000.0, 7.1, 143.4, 478.0, 4.5, 15.0, 2, 6.4, 0.9, 3.0, 2, 4.5, 3.6, 12.0, 2, 4.0, 0.34, 1.125, 2, 5.6, 135.0, 450.0, 1, 1, 13, '1,2'),
(304, 3, 'SNAC03', '5012345003047', 'Baked Sea Salt Crisps', 0.0, 30.0, 1, 0, 0, 1, 5, 4.0, 3, 540.0, 1800.0, 6.4, 129.06, 430.2, 0.9, 3.0, 1, 1.3, 0.42, 1.4, 2, 2.1, 1.44, 4.8, 1, 1.6, 0.15, 0.5, 2, 2.5, 60.0, 200.0, 1, 2, 13, '1,2'),
(305, 3, 'SNAC03', '5012345003054', 'Unsalted Popped Chips', 0.0, 30.0, 1, 0, 0, 1, 1, 4.5, 3, 510.0, 1700.0, 6.1, 121.89, 406.3, 0.6, 2.0, 1, 0.9, 0.24, 0.8, 1, 1.2, 0.6, 2.0, 1, 0.7, 0.03, 0.1, 1, 0.5, 12.0, 40.0, 1, 1, 13, '1,2'),
(401, 4, 'DRIN04', '5012345004013', 'Classic Cola', 1.0, 250.0, 1, 0, 1, 1, 22, 1.5, 3, 475.0, 190.0, 5.7, 113.53, 45.4, 0.0, 0.0, 1, 0.0, 0.0, 0.0, 1, 0.0, 31.25, 12.5, 3, 34.7, 0.19, 0.075, 1, 3.1, 75.0, 30.0, 1, 1, 14, '1,2'),
(402, 4, 'DRIN04', '5012345004020', 'Orange Fizz', 1.0, 250.0, 1, 0, 1, 1, 16, 2.5, 3, 375.0, 150.0, 4.5, 89.63, 35.9, 0.0, 0.0, 1, 0.0, 0.0, 0.0, 1, 0.0, 22.5, 9.0, 3, 25.0, 0.16, 0.062, 1, 2.6, 62.5, 25.0, 1, 1, 14, '1,2'),
(403, 4, 'DRIN04', '5012345004037', 'Lemonade Light', 1.0, 250.0, 1, 0, 1, 1, 10, 3.0, 3, 250.0, 100.0, 3.0, 59.75, 23.9, 0.0, 0.0, 1, 0.0, 0.0, 0.0, 1, 0.0, 15.0, 6.0, 2, 16.7, 0.12, 0.05, 1, 2.1, 50.0, 20.0, 1, 1, 14, '1,2'),
(404, 4, 'DRIN04', '5012345004044', 'Diet Cola', 1.0, 250.0, 1, 0, 1, 1, 5, 4.0, 3, 25.0, 10.0, 0.3, 5.98, 2.4, 0.0, 0.0, 1, 0.0, 0.0, 0.0, 1, 0.0, 0.0, 0.0, 1, 0.0, 0.09, 0.037, 1, 1.6, 37.5, 15.0, 1, 1, 14, '1,2'),
(405, 4, 'DRIN04', '5012345004051', 'Sparkling Spring Water', 1.0, 250.0, 1, 0, 1, 1, 1, 4.5, 3, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1, 0.0, 0.0, 0.0, 1, 0.0, 0.0, 0.0, 1, 0.0, 0.03, 0.013, 1, 0.5, 12.5, 5.0, 1, 1, 14, '1,2'),
(106, 1, 'CERE01', '5012345001067', 'Fruit and Nut Muesli Bar', 0.0, 35.0, 1, 0, 0, 1, 14, 2.5, 3, -1, -1.0, -1, -1, -1, -1, -1.0, 2, -1, -1, -1.0, 2, -1, -1, -1.0, 2, -1, 0.13, 0.375, 1, 2.2, 52.5, 150.0, 0, 3, 11, '1'),
(206, 2, 'DAIR02', '5012345002064', 'Farmhouse Yoghurt Unrated', 0.0, 150.0, 1, 0, 0, 1, 12, -1, 3, 630.0, 420.0, 7.5, 150.57, 100.4, 6.0, 4.0, 2, 8.6, 3.75, 2.5, 2, 18.8, 15.0, 10.0, 2, 16.7, 0.26, 0.175, 1, 4.4, 105.0, 70.0, 0, 1, 12, '2'),
(306, 3, 'SNAC03', '5012345003061', 'Party Mix Variety Pack', 0.0, 25.0, 3, 0, 0, 1, 20, 2.0, 3, 525.0, 2100.0, 6.2, 125.48, 501.9, 7.0, 28.0, 3, 10.0, 2.25, 9.0, 3, 11.2, 0.75, 3.0, 1, 0.8, 0.31, 1.25, 2, 5.2, 125.0, 500.0, 0, 5, 13, '1'),
(406, 4, 'DRIN04', '5012345004068', 'Retro Cola Bottle', 1.0, 330.0, 1, 0, 1, 1, 21, 1.0, 3, 594.0, 180.0, 7.1, 141.97, 43.0, 0.0, 0.0, 1, 0.0, 0.0, 0.0, 1, 0.0, 36.3, 11.0, 3, 40.3, 0.17, 0.05, 1, 2.8, 66.0, 20.0, 0, 1, 14, '2'),
(407, 4, 'DRIN04', '5012345004075', 'Energy Shot Concentrate', 1.0, 60.0, 2, 0, 1, 1, 25, 0.5, 3, 180.0, 300.0, 2.1, 43.02, 71.7, 0.0, 0.0, 1, 0.0, 0.0, 0.0, 1, 0.0, 9.0, 15.0, 3, 10.0, 0.06, 0.1, 1, 1.0, 24.0, 40.0, 0, 1, 14, '1'),
(901, 0, 'MISC00', '5012345009018', 'Plain Rice Cakes', 0.0, 10.0, 1, 0, 0, 1, 8, 3.5, 3, 160.0, 1600.0, 1.9, 38.24, 382.4, 0.3, 3.0, 1, 0.4, 0.06, 0.6, 1, 0.3, 0.05, 0.5, 1, 0.1, 0.01, 0.05, 1, 0.1, 2.0, 20.0, 0, 1, 15, '1'),
(902, 0, 'NONF00', '5012345009025', 'Reusable Shopping Bag', 0.0, 1.0, 0, 0, 0, 0, -9999, -1, 7, -1, -1.0, -1, -1, -1, -1, -1.0, 1, -1, -1, -1.0, 1, -1, -1, -1.0, 1, -1, -1, -1, 1, -1, -1, -1.0, 0, 4, 16, '');

INSERT INTO product_group_switch VALUES (1, 1, 0, 'Cereals: choose wholegrain, low sugar. [Food TL]', 'Cereals: choose wholegrain, low sugar. [Food HSR]', 'Cereals: choose wholegrain, low sugar. [Salt TL]', 'Cereals: choose wholegrain, low sugar. [Salt HSR]', 'Cereals: choose wholegrain, low sugar. [Gluten TL]', 'Cereals: choose wholegrain, low sugar. [Gluten HSR]', 'Cereals: choose wholegrain, low sugar. [Fat TL]', 'Cereals: choose wholegrain, low sugar. [Fat HSR]', 'Cereals: choose wholegrain, low sugar. [Energy TL]', 'Cereals: choose wholegrain, low sugar. [Energy HSR]', 'Cereals: choose wholegrain, low sugar. [Sugar TL]', 'Cereals: choose wholegrain, low sugar. [Sugar HSR]', '1');
INSERT INTO product_group_switch VALUES (2, 2, 0, 'Yoghurts: choose plain, lower fat. [Food TL]', 'Yoghurts: choose plain, lower fat. [Food HSR]', 'Yoghurts: choose plain, lower fat. [Salt TL]', 'Yoghurts: choose plain, lower fat. [Salt HSR]', 'Yoghurts: choose plain, lower fat. [Gluten TL]', 'Yoghurts: choose plain, lower fat. [Gluten HSR]', 'Yoghurts: choose plain, lower fat. [Fat TL]', 'Yoghurts: choose plain, lower fat. [Fat HSR]', 'Yoghurts: choose plain, lower fat. [Energy TL]', 'Yoghurts: choose plain, lower fat. [Energy HSR]', 'Yoghurts: choose plain, lower fat. [Sugar TL]', 'Yoghurts: choose plain, lower fat. [Sugar HSR]', '2');
INSERT INTO product_group_switch VALUES (3, 3, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, '3');
INSERT INTO product_group_switch VALUES (4, 4, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, '4');
