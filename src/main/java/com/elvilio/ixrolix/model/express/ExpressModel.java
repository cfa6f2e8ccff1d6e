/*
 * Holds a carrier company name, a hotline, an int quantity and a list of BillNoModel entries.
 */
package com.elvilio.ixrolix.model.express;

import java.util.List;

public class ExpressModel {
    private String company;
    private String hotLine;
    /**
     * The quantity is stored on its own. Nothing here derives it from the size of billnoes or
     * checks it against that size.
     */
    private int quantity;
    private List<BillNoModel> billnoes;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getHotLine() {
        return hotLine;
    }

    public void setHotLine(String hotLine) {
        this.hotLine = hotLine;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<BillNoModel> getBillnoes() {
        return billnoes;
    }

    public void setBillnoes(List<BillNoModel> billnoes) {
        this.billnoes = billnoes;
    }
}
