/*
 * Plain mutable holder for one tutorial slide, filled only through setters; each field stays null
 * until its setter runs, since no constructor sets them.
 */
package com.dalrodor.foodswitch.beans;

/**
 * One tutorial slide: title, text and the name of its drawable.
 */
public class Tutorial {
    private String tutorialTitle;
    private String tutorialContent;
    private String tutorialImg;

    public String getTutorialTitle() {
        return tutorialTitle;
    }

    public void setTutorialTitle(String tutorialTitle) {
        this.tutorialTitle = tutorialTitle;
    }

    public String getTutorialContent() {
        return tutorialContent;
    }

    public void setTutorialContent(String tutorialContent) {
        this.tutorialContent = tutorialContent;
    }

    public String getTutorialImg() {
        return tutorialImg;
    }

    public void setTutorialImg(String tutorialImg) {
        this.tutorialImg = tutorialImg;
    }
}
