/*
 * Callbacks by which fragments and adapters pass a picked menu text or saved records to their
 * host.
 */
package com.selriza.app_interface;

import com.selriza.model.MyDataModel;

import java.util.ArrayList;

public interface OnFragmentItemClickListener {

    void OnFragmentClick(String menuItem, MyDataModel ndefRecord);

    void OnFragmentClick(ArrayList<MyDataModel> arrayList);


}
