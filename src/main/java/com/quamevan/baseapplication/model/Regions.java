/*
 * Gson fills this wrapper from a JSON key named regions; getEmissoras and setEmissoras read and
 * write that list.
 */
package com.quamevan.baseapplication.model;

import java.util.ArrayList;

public class Regions {
    ArrayList<Emissora> regions;

    public ArrayList<Emissora> getEmissoras() {
        return regions;
    }

    public void setEmissoras(ArrayList<Emissora> emissoras) {
        this.regions = emissoras;
    }

}
