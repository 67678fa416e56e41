/*
 * Response that adds a list of Egg records to CommonRes's fields. getData returns null if no list
 * was set.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.model.Egg;

import java.util.ArrayList;

public class GetEggRes extends CommonRes {
    private ArrayList<Egg> data;

    public ArrayList<Egg> getData() {
        return data;
    }

    public void setData(ArrayList<Egg> data) {
        this.data = data;
    }


}
