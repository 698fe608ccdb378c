package com.brinotia.ise.wetnotes;

/**
 * tab which can be printed
 *
 */
public interface PrintableTab {
    /**
     * Takes no arguments, so each tab decides what to print and how.
     */
    public void printTab();
}
