package com.gun0912.tedpicker;

/**
 * Settings of {@link ImagePickerActivity}: title, how many images may be chosen, and the text shown
 * when too few are.
 */
public class Config {

    int toolbarTitleRes;
    int selectionMin = 1;
    int selectionLimit = Integer.MAX_VALUE;
    int showbottomtext;

    public void setToolbarTitleRes(int res) {
        toolbarTitleRes = res;
    }

    public void setSelectionMin(int min) {
        selectionMin = min;
    }

    public void setSelectionLimit(int limit) {
        selectionLimit = limit;
    }

    public void setShowbottomtext(int res) {
        showbottomtext = res;
    }
}
