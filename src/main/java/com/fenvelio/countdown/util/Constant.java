package com.fenvelio.countdown.util;

import com.fenvelio.countdown.model.RemiderItem;

public class Constant {

    /**
     * The reminder handed from the home list to the view screen, and from there to the edit
     * screen.
     */
    public static RemiderItem remiderItem;
}
