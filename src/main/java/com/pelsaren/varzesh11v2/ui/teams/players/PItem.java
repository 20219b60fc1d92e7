/*
 * Holds a name string and a value string, both set once through the constructor.
 */
package com.pelsaren.varzesh11v2.ui.teams.players;

public class PItem {
    public String itemValue;
    public String itemName;
    public PItem(String item_name, String item_value){
        itemName = item_name;
        itemValue = item_value;
    }
}
