/*
 * Wraps the EnergyHome capability list. The getter returns the stored list itself, which is null
 * until set.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.EnergyHome;

import java.util.ArrayList;

public class EnergyHomeData {

    private ArrayList<EnergyHome> capacities;

    public ArrayList<EnergyHome> getCapacities() {
        return capacities;
    }

    public void setCapacities(ArrayList<EnergyHome> capacities) {
        this.capacities = capacities;
    }

}
