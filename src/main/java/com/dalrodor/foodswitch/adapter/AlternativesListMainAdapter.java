/*
 * Backs a sectioned list of product labels in which section 0 holds one pager row for the selected
 * or healthiest scanned product and the last section holds alternative products and message rows.
 * The headers list sets the section count, and the rows map is keyed by section index, so the
 * header-building calls must come before the row calls. addHSRLabel, addHSRLabelCompare,
 * addTLLLabel and addTLLLabelCompare reset the headers to one, and addHCHeaderItem then adds or
 * replaces the second. Clicks on alternatives go through adapterClickListener, which swaps a row
 * between its expandable form and a pager form and refreshes the list. The filter and label type
 * are static, so every instance shares them.
 */
package com.dalrodor.foodswitch.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.adapter.row.ExpandableHsrRow;
import com.dalrodor.foodswitch.adapter.row.ExpandableHsrRowCompare;
import com.dalrodor.foodswitch.adapter.row.ExpandableTllRow;
import com.dalrodor.foodswitch.adapter.row.ExpandableTllRowCompare;
import com.dalrodor.foodswitch.adapter.row.HeaderRow;
import com.dalrodor.foodswitch.adapter.row.MessageRow;
import com.dalrodor.foodswitch.adapter.row.Row;
import com.dalrodor.foodswitch.adapter.row.ViewPagerRow;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.beans.Label;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.fragments.Vision2;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.PrefsWrapper;
import com.dalrodor.foodswitch.util.ui.CustomViewPager;
import com.dalrodor.foodswitch.util.ui.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlternativesListMainAdapter extends SectionAdapter {
    private static final String TAG = "com.george.foodswitch.adapter.AlternativesListMainAdapter";
    ProductItem productItem;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Maps each section index to its rows. Lists are created lazily by numberOfRows and the add
     * methods, and several methods change them in place.
     */
    private SparseArray<List<Row>> rows;
    /**
     * Holds one header per section. Its size is the section count, and size - 1 picks the section
     * where alternatives and messages are appended, for example 1 once two headers exist.
     */
    private ArrayList<Row> headers;
    /**
     * Static and shared by all instances. currentFilter has no initializer, so it starts at 0,
     * while currentLabel starts as the traffic-light label.
     */
    private static int currentFilter, currentLabel = Constants.LABEL_TRAFFIC_LIGHT;

    List<ProductItem> productItems;
    private String screenName = "";

    public AlternativesListMainAdapter(Context context, String screenName) {
        super();
        this.context = context;
        this.screenName = screenName;
        this.inflater = LayoutInflater.from(context);
        this.rows = new SparseArray<List<Row>>();
        headers = new ArrayList<Row>();
    }

    public static int getCurrentFilter() {
        return currentFilter;
    }

    public static void setCurrentFilter(int currentFilter) {
        AlternativesListMainAdapter.currentFilter = currentFilter;
    }

    public static int getCurrentLabel() {
        return currentLabel;
    }

    public static void setCurrentLabel(int currentLabel) {
        AlternativesListMainAdapter.currentLabel = currentLabel;
    }

    /**
     * Handles a click on the alternative at a given index of the last section by toggling its
     * extended state and then replacing the row. The position must equal the row's index in that
     * list, which the add methods ensure through setPosition.
     */
    private AdapterClickListener adapterClickListener = new AdapterClickListener() {

        @Override
        public void rowClicked(int position) {
            // Assumes the last section's list exists. numberOfRows or an add method creates it
            // before any row can be shown or clicked.
            List<Row> alternativeRows = AlternativesListMainAdapter.this.rows.get(headers.size() - 1);
            // Toggles first, so the extended check below sees the state after the click.
            alternativeRows.get(position).changeExtendedStatus();

            // In compare mode every click turns the row into a pager, whatever the extended state.
            // Outside compare mode, a click on a pager row turns it back into a collapsed row.
            if (Vision2.compare) {
                alternativeRows.set(position, new ViewPagerRow(inflater, alternativeRows.get(position).getLabel()) {

                    @Override
                    public View getRowView(int section, final int row, View convertView, ViewGroup parent) {
                        // Starts with a fresh tag and keeps it only when the recycled view was not
                        // built by a pager row. Otherwise the recycled view's own tag and pager
                        // are reused.
                        viewPagerTag = new ViewPagerTag();
                        if ((convertView != null) && (convertView.getTag() instanceof ViewPagerTag)) {
                            viewPagerTag = (ViewPagerTag) convertView.getTag();
                        } else {
                            convertView = AlternativesListMainAdapter.this.inflater.inflate(R.layout.swipe_pager, null);
                            viewPagerTag.viewPager = (CustomViewPager) convertView.findViewById(R.id.vp_label);
                            convertView.setTag(viewPagerTag);
                        }

                        if (viewPagerTag != null) {
                            if (getLabel() instanceof Hsr) {
                                ViewHsrPagerAdapter adapter;
                                // Under the gluten filter the pager gets the label's gluten status
                                // minus one, for example 3 becomes 2. Any other filter passes 5.
                                if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                                    adapter = new ViewHsrPagerAdapter(AlternativesListMainAdapter.this.context, (Hsr) getLabel(), getLabel().getGlutenStatus() - 1, AlternativesListMainAdapter.this.screenName);
                                } else {
                                    adapter = new ViewHsrPagerAdapter(AlternativesListMainAdapter.this.context, (Hsr) getLabel(), 5, AlternativesListMainAdapter.this.screenName);
                                }

                                // Gives the pager this adapter's listener and this row's index, so
                                // clicks inside the pager can be routed back with the right
                                // position.
                                adapter.setOnRowClickListener(AlternativesListMainAdapter.this.adapterClickListener, row);
                                viewPagerTag.viewPager.setAdapter(adapter);
                            } else {

                                ViewTllPagerAdapter adapter;
                                if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                                    adapter = new ViewTllPagerAdapter(AlternativesListMainAdapter.this.context, (Tll) getLabel(), getLabel().getGlutenStatus() - 1, AlternativesListMainAdapter.this.screenName);
                                } else {
                                    adapter = new ViewTllPagerAdapter(AlternativesListMainAdapter.this.context, (Tll) getLabel(), 5, AlternativesListMainAdapter.this.screenName);
                                }
                                adapter.setOnRowClickListener(AlternativesListMainAdapter.this.adapterClickListener, row);
                                viewPagerTag.viewPager.setAdapter(adapter);
                            }
                            // Opens the pager on page 1 without a scroll animation.
                            viewPagerTag.viewPager.setCurrentItem(1, false);
                        }

                        return convertView;
                    }
                });
                // setValueAt takes an array index, not a key. It reaches the last section's entry
                // only while the keys present are exactly 0 to n-1 in order.
                rows.setValueAt(headers.size() - 1, alternativeRows);
            } else {

                // Outside compare mode the new state decides the form: a row that is now extended
                // becomes a pager, and a collapsed one is rebuilt below.
                if (alternativeRows.get(position).isExtended()) {
                    alternativeRows.set(position, new ViewPagerRow(inflater, alternativeRows.get(position).getLabel()) {

                        @Override
                        public View getRowView(int section, final int row, View convertView, ViewGroup parent) {
                            viewPagerTag = new ViewPagerTag();
                            if ((convertView != null) && (convertView.getTag() instanceof ViewPagerTag)) {
                                viewPagerTag = (ViewPagerTag) convertView.getTag();
                            } else {
                                convertView = AlternativesListMainAdapter.this.inflater.inflate(R.layout.swipe_pager, null);
                                viewPagerTag.viewPager = (CustomViewPager) convertView.findViewById(R.id.vp_label);
                                convertView.setTag(viewPagerTag);
                            }

                            if (viewPagerTag != null) {
                                if (getLabel() instanceof Hsr) {
                                    ViewHsrPagerAdapter adapter;
                                    if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                                        adapter = new ViewHsrPagerAdapter(AlternativesListMainAdapter.this.context, (Hsr) getLabel(), getLabel().getGlutenStatus() - 1, AlternativesListMainAdapter.this.screenName);
                                    } else {
                                        adapter = new ViewHsrPagerAdapter(AlternativesListMainAdapter.this.context, (Hsr) getLabel(), 5, AlternativesListMainAdapter.this.screenName);
                                    }

                                    adapter.setOnRowClickListener(AlternativesListMainAdapter.this.adapterClickListener, row);
                                    viewPagerTag.viewPager.setAdapter(adapter);
                                } else {

                                    ViewTllPagerAdapter adapter;
                                    if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                                        adapter = new ViewTllPagerAdapter(AlternativesListMainAdapter.this.context, (Tll) getLabel(), getLabel().getGlutenStatus() - 1, AlternativesListMainAdapter.this.screenName);
                                    } else {
                                        adapter = new ViewTllPagerAdapter(AlternativesListMainAdapter.this.context, (Tll) getLabel(), 5, AlternativesListMainAdapter.this.screenName);
                                    }
                                    adapter.setOnRowClickListener(AlternativesListMainAdapter.this.adapterClickListener, row);
                                    viewPagerTag.viewPager.setAdapter(adapter);
                                }
                                viewPagerTag.viewPager.setCurrentItem(1, false);
                            }

                            return convertView;
                        }
                    });
                    rows.setValueAt(headers.size() - 1, alternativeRows);

                } else {
                    // Rebuilds the collapsed row with the same gluten adjustment, listener and
                    // position that addAlternativeChoise would give it. A label that is neither
                    // Hsr nor Tll leaves the current row in place.
                    Row changedRow = null;
                    Label alternativeLabel = alternativeRows.get(position).getLabel();

                    if (alternativeLabel instanceof Hsr) {
                        Hsr hsr = (Hsr) alternativeLabel;
                        changedRow = new ExpandableHsrRow(inflater, hsr);
                        if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                            changedRow.setGlutenStatus(alternativeLabel.getGlutenStatus() - 1);
                        }
                        ((ExpandableHsrRow) changedRow).setAdapterListener(adapterClickListener);
                        changedRow.setPosition(position);
                    } else if (alternativeLabel instanceof Tll) {

                        Tll tll = (Tll) alternativeLabel;
                        changedRow = new ExpandableTllRow(inflater, tll);
                        if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                            changedRow.setGlutenStatus(alternativeLabel.getGlutenStatus() - 1);
                        }
                        ((ExpandableTllRow) changedRow).setAdapterListener(adapterClickListener);
                        changedRow.setPosition(position);
                    }
                    if (changedRow != null) {
                        alternativeRows.set(position, changedRow);
                        rows.setValueAt(headers.size() - 1, alternativeRows);
                    }
                }
            }
            // Needed because the row objects were replaced, and the list must rebind to show the
            // new views.
            AlternativesListMainAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Forwards only clicks in the last section to the listener. Clicks in the product section, for
     * example section 0 when there are two headers, only reach the superclass.
     */
    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        super.onRowItemClick(parent, view, section, row, id);
        if (section == headers.size() - 1) {
            adapterClickListener.rowClicked(row);
        }
    }

    @Override
    public int numberOfSections() {
        return headers.size();
    }

    /**
     * Creates an empty list for a section with no entry, so later rows.get(section) calls for that
     * section do not return null.
     */
    @Override
    public int numberOfRows(int section) {
        if (rows.get(section) == null) {
            rows.put(section, new ArrayList<Row>());
        }
        return rows.get(section).size();
    }

    @Override
    public Object getRowItem(int section, int row) {
        return rows.get(section).get(row);
    }

    /**
     * Drops every section's rows but keeps the headers, so the section count stays the same.
     */
    public void clearRows() {
        rows.clear();
    }

    /**
     * Appends a header only for String items. Any other type is ignored and adds no section.
     */
    public void addHeaderItem(Object item) {
        if (item instanceof String) {
            String text = (String) item;
            HeaderRow headerRow = new HeaderRow(inflater, text, context);
            headers.add(headerRow);
        }
    }

    /**
     * Replaces all headers with this single one, so the section count drops to 1 and the last
     * section becomes 0 until a second header is added.
     */
    private void addHeaderLabel(String headerItem, int gluten, int vegetarianStatus) {
        HeaderRow headerRow = new HeaderRow(inflater, headerItem, gluten, context, vegetarianStatus);
        if (headers.size() != 0) {
            headers.clear();
        }
        headers.add(headerRow);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        Row row = null;
        try {
            // An out-of-range section is only logged. The null row then fails on the call below.
            row = headers.get(section);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return row.getRowView(section, 0, convertView, parent);
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    @Override
    public int getSectionHeaderItemViewType(int section) {
        return 0;
    }

    /**
     * Delegates to the stored Row. For alternatives that row may be expandable or a pager,
     * depending on the last click.
     */
    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        return rows.get(section).get(row).getRowView(section, row, convertView, parent);
    }

    /**
     * Resets section 0 to exactly one pager row for the selected product. glutenStatus is used both
     * as the header's gluten status and as the row's.
     */
    public void addHSRLabel(ProductItem label, int glutenStatus, int vegetarianStatus) {
        addHeaderLabel(context.getResources().getString(R.string.selected_product), glutenStatus, vegetarianStatus);
        // The boolean is true in both HSR variants and false in both TLL variants. It is passed on
        // to ViewPagerRow with the product and screen name.
        ViewPagerRow viewrow = new ViewPagerRow(context, inflater, label, true, screenName);
        viewrow.setGlutenStatus(glutenStatus);
        // Reuses the existing list and clears it, so section 0 always ends up with this one row.
        List<Row> alternativeRows = rows.get(0);
        if (alternativeRows == null) {
            rows.put(0, new ArrayList<Row>());
            alternativeRows = rows.get(0);
        } else {
            alternativeRows.clear();
        }
        alternativeRows.add(viewrow);
        rows.put(0, alternativeRows);
        notifyDataSetChanged();
    }

    /**
     * Works like addHSRLabel, but uses the healthiest-scanned-product string as the header text.
     */
    public void addHSRLabelCompare(ProductItem label, int glutenStatus, int vegetarianStatus) {
        addHeaderLabel(context.getResources().getString(R.string.healthiest_product_scanned), glutenStatus, vegetarianStatus);
        ViewPagerRow viewrow = new ViewPagerRow(context, inflater, label, true, screenName);
        viewrow.setGlutenStatus(glutenStatus);
        List<Row> alternativeRows = rows.get(0);
        if (alternativeRows == null) {
            rows.put(0, new ArrayList<Row>());
            alternativeRows = rows.get(0);
        } else {
            alternativeRows.clear();
        }
        alternativeRows.add(viewrow);
        rows.put(0, alternativeRows);
        notifyDataSetChanged();
    }

    /**
     * Of the four label builders, only this one first stores the screen name in preferences under
     * FROM_SCREEN. It then resets section 0 like the others.
     */
    public void addTLLLabel(ProductItem label, int glutenStatus, int vegetarianStatus) {
        PrefsWrapper.with(FoodSwitchApp.getAppContext());
        PrefsWrapper.save("FROM_SCREEN", screenName);
        addHeaderLabel(context.getResources().getString(R.string.selected_product), glutenStatus, vegetarianStatus);
        ViewPagerRow viewrow = new ViewPagerRow(context, inflater, label, false, screenName);
        viewrow.setGlutenStatus(glutenStatus);
        List<Row> alternativeRows = rows.get(0);
        if (alternativeRows == null) {
            rows.put(0, new ArrayList<Row>());
            alternativeRows = rows.get(0);
        } else {
            alternativeRows.clear();
        }
        alternativeRows.add(viewrow);
        rows.put(0, alternativeRows);
        notifyDataSetChanged();
    }

    public void addTLLLabelCompare(ProductItem label, int glutenStatus, int vegetarianStatus) {
        addHeaderLabel(context.getResources().getString(R.string.healthiest_product_scanned), glutenStatus, vegetarianStatus);
        ViewPagerRow viewrow = new ViewPagerRow(context, inflater, label, false, screenName);
        viewrow.setGlutenStatus(glutenStatus);

        List<Row> alternativeRows = rows.get(0);
        if (alternativeRows == null) {
            rows.put(0, new ArrayList<Row>());
            alternativeRows = rows.get(0);

        } else {
            alternativeRows.clear();
        }
        alternativeRows.add(viewrow);
        rows.put(0, alternativeRows);
        notifyDataSetChanged();
    }

    /**
     * Strips every double-quote character, for example "\"No match\"" becomes No match, and
     * appends the message to the last section. A null label adds nothing, but the list is still
     * refreshed.
     */
    public void addMessageRow(String label, int glutenStatus) {
        if (label != null) {
            label = label.replaceAll("\"", "");
            Row row = new MessageRow(inflater, label);
            row.setGlutenStatus(glutenStatus);
            List<Row> alternativeRows = rows.get(headers.size() - 1);
            if (alternativeRows == null) {
                rows.put(headers.size() - 1, new ArrayList<Row>());
                alternativeRows = rows.get(headers.size() - 1);
            }

            alternativeRows.add(row);
            rows.put(headers.size() - 1, alternativeRows);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the list and wraps each product as a Tll when the current label is traffic light,
     * otherwise as an Hsr. Each one is appended through addAlternativeChoise, so the list is
     * refreshed once per product.
     */
    public void setHealthierChoise(List<ProductItem> label) {
        List<Row> alternativeRows = rows.get(1);
        this.productItems = label;
        if (currentLabel == Constants.LABEL_TRAFFIC_LIGHT) {
            for (ProductItem pi : label) {
                Tll tllLabel = new Tll(pi);
                tllLabel.setBarcode(pi.barcode);
                tllLabel.setTitle(pi.getName());

                addAlternativeChoise(tllLabel);
            }
        } else {
            for (ProductItem pi : label) {
                Hsr hsrLabel = new Hsr(pi);
                hsrLabel.setBarcode(pi.barcode);
                hsrLabel.setTitle(pi.getName());

                addAlternativeChoise(hsrLabel);
            }
        }
    }

    /**
     * Handles only the traffic-light and health-star label types. Any other value of currentLabel
     * adds no row, whereas setHealthierChoise treats it as Hsr.
     */
    public void setHealthierChoiseCompare(ProductItem label) {
        List<Row> alternativeRows = rows.get(1);
        this.productItem = label;

        if (currentLabel == Constants.LABEL_TRAFFIC_LIGHT) {
            Tll tllLabel = new Tll(label);
            tllLabel.setBarcode(label.barcode);
            tllLabel.setTitle(label.getName());

            addAlternativeChoiseCompare(tllLabel);
        } else if (currentLabel == Constants.LABEL_HEALTH_STAR_RATING) {
            Hsr hsrLabel = new Hsr(label);
            hsrLabel.setBarcode(label.barcode);
            hsrLabel.setTitle(label.getName());

            addAlternativeChoiseCompare(hsrLabel);
        }
    }

    /**
     * Appends the message with gluten status 5 and does not call notifyDataSetChanged, so the row
     * shows on the next refresh. A null message adds nothing.
     */
    public void setMess(String nullMess) {
        if (nullMess != null) {
            Row row = new MessageRow(inflater, nullMess);
            row.setGlutenStatus(5);
            List<Row> alternativeRows = rows.get(headers.size() - 1);
            if (alternativeRows == null) {
                rows.put(headers.size() - 1, new ArrayList<Row>());
                alternativeRows = rows.get(headers.size() - 1);
            }
            alternativeRows.add(row);
            rows.put(headers.size() - 1, alternativeRows);
        }
    }

    public void addLabelMess(String message, int gluten) {
        addMessageRow(message, gluten);
    }

    /**
     * Requires one of the label builders to have run first, so that header 0 and row 0 of section
     * 0 exist.
     */
    public void setLabelGlutenSstatus(int gluten) {
        headers.get(0).setGlutenStatus(gluten);
        rows.get(0).get(0).setGlutenStatus(gluten);
    }

    /**
     * Keeps the alternatives header in slot 1: with two headers it replaces the second. With one
     * it appends, making two sections, and with none it becomes the only header.
     */
    public void addHCHeaderItem(String headerItem) {
        if (headerItem instanceof String) {
            HeaderRow headerRow = new HeaderRow(inflater, headerItem, context);
            if (headers.size() == 2) {
                headers.set(1, headerRow);
            } else {
                headers.add(headerRow);
            }

        }
    }

    /**
     * Empties section 1 in place and keeps the list object. Like the other setValueAt calls, the
     * index matches key 1 only while the keys are consecutive from 0.
     */
    public void clearHC() {
        List<Row> alternativeRows = rows.get(1);
        if (alternativeRows != null) {
            alternativeRows.clear();
            rows.setValueAt(1, alternativeRows);
        }
    }

    /**
     * Wraps the label in an expandable row, lowers its gluten status by one under the gluten
     * filter, and links it to the click listener. It then appends the row to the last section.
     */
    public void addAlternativeChoise(Label label) {
        Row row = null;
        if (label instanceof Hsr) {
            Hsr hsr = (Hsr) label;
            row = new ExpandableHsrRow(inflater, hsr);
            if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                row.setGlutenStatus(label.getGlutenStatus() - 1);
            }
            ((ExpandableHsrRow) row).setAdapterListener(adapterClickListener);

        } else if (label instanceof Tll) {

            Tll tll = (Tll) label;
            row = new ExpandableTllRow(inflater, tll);
            if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                row.setGlutenStatus(label.getGlutenStatus() - 1);
            }

            ((ExpandableTllRow) row).setAdapterListener(adapterClickListener);
        }

        List<Row> alternativeRows = rows.get(headers.size() - 1);
        if (alternativeRows == null) {

            rows.put(headers.size() - 1, new ArrayList<Row>());
            alternativeRows = rows.get(headers.size() - 1);
        }
        // Sets the position to the list size before adding, so the row's position equals its
        // index. For example, with 2 rows the new one gets position 2, which rowClicked later uses
        // to find it.
        row.setPosition(alternativeRows.size());
        alternativeRows.add(row);
        rows.put(headers.size() - 1, alternativeRows);

        notifyDataSetChanged();
    }

    /**
     * Works like addAlternativeChoise, but builds the compare row types, which also take the
     * context.
     */
    public void addAlternativeChoiseCompare(Label label) {
        Row row = null;
        if (label instanceof Hsr) {
            Hsr hsr = (Hsr) label;
            row = new ExpandableHsrRowCompare(inflater, hsr, context);

            ((ExpandableHsrRowCompare) row).setAdapterListener(adapterClickListener);
            if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                row.setGlutenStatus(label.getGlutenStatus() - 1);
            }
        } else if (label instanceof Tll) {

            Tll tll = (Tll) label;
            row = new ExpandableTllRowCompare(inflater, tll, context);
            if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
                row.setGlutenStatus(label.getGlutenStatus() - 1);
            }
            ((ExpandableTllRowCompare) row).setAdapterListener(adapterClickListener);
        }

        List<Row> alternativeRows = rows.get(headers.size() - 1);
        if (alternativeRows == null) {

            rows.put(headers.size() - 1, new ArrayList<Row>());
            alternativeRows = rows.get(headers.size() - 1);
        }
        row.setPosition(alternativeRows.size());
        alternativeRows.add(row);
        rows.put(headers.size() - 1, alternativeRows);
        notifyDataSetChanged();
    }

    /**
     * Callback used by the rows and pagers to report a click on an alternative. position is its
     * index in the last section.
     */
    public interface AdapterClickListener {
        public void rowClicked(int position);
    }
}
