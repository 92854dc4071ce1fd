/*
 * Holds a list of filters, starting as an empty ArrayList. The getter returns the live list and
 * the setter swaps the reference.
 */
package com.valritia.standard.common.doc.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultFilterFactory implements Serializable {
    private static final long serialVersionUID = -8282173562002637649L;
    private List filterList = new ArrayList();

    public List getFilterList() {
        return filterList;
    }

    public void setFilterList(List filterList) {
        this.filterList = filterList;
    }

}
