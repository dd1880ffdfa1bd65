/*
 * Loads one page of the customer's e-bills and publishes it both as a flat list and grouped by
 * category. loadBills runs ReceiptTask with this object as listener. onResponse casts the result
 * to BillsResponse and hands it to onBillsLoaded, which groups the bills before setting the flat
 * list. Each page replaces the previous data rather than appending to it. onFailure publishes an
 * empty map and an empty list, so earlier bills disappear. getBillsFor reads a single category
 * from the grouped map.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.rpc.ReceiptTask;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import prepaid.getebilllist.EbillListProto;

public class MyBillsViewModel extends AndroidViewModel implements FailableResponseListener {

    private Application application;

    private MutableLiveData<List<EbillListProto.BillsResponse.Bill>> bills;

    private MutableLiveData<Map<String, List<EbillListProto.BillsResponse.Bill>>> billsByCategory;

    public MyBillsViewModel(Application application) {
        super(application);
        this.application = application;
        bills = new MutableLiveData<>();
        billsByCategory = new MutableLiveData<>();
    }

    /**
     * Collects the distinct categories in a HashSet, then scans the whole list once per category.
     * Within each group, bills keep their input order, but the map's key order is unspecified. For
     * example, A(power), B(water), C(power) gives {power:[A, C], water:[B]}, and an empty input
     * gives an empty map.
     */
    private void groupBills(List<EbillListProto.BillsResponse.Bill> bills) {
        Map<String, List<EbillListProto.BillsResponse.Bill>> billMap = new HashMap<>();
        Set<String> categories = new HashSet<>();
        for(EbillListProto.BillsResponse.Bill bill : bills) {
            categories.add(bill.getCategory());
        }
        for(String category : categories) {
            List<EbillListProto.BillsResponse.Bill> billsForCategory = new ArrayList<>();
            for(EbillListProto.BillsResponse.Bill bill : bills) {
                if(bill.getCategory().equals(category)) {
                    billsForCategory.add(bill);
                }
            }
            billMap.put(category, billsForCategory);
        }
        billsByCategory.setValue(billMap);
    }

    /**
     * Returns a new empty list when nothing has loaded yet or the category is absent. Otherwise it
     * returns the list stored in the map itself.
     */
    public List<EbillListProto.BillsResponse.Bill> getBillsFor(String category) {
        if(billsByCategory.getValue() != null && billsByCategory.getValue().containsKey(category)) {
            return billsByCategory.getValue().get(category);
        }
        return new ArrayList<>();
    }

    public void loadBills(MessageCallback callback, int pageNo) {
        new ReceiptTask(callback, this, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application), CustomerPrefs.getMobile(application),
                pageNo).execute();
    }

    public void onBillsLoaded(EbillListProto.BillsResponse billsResponse) {
        groupBills(billsResponse.getBillsList());
        bills.setValue(billsResponse.getBillsList());
    }

    @Override
    public void onFailure(Throwable thr) {
        groupBills(new ArrayList<>());
        bills.setValue(new ArrayList<>());
    }

    public MutableLiveData<Map<String, List<EbillListProto.BillsResponse.Bill>>> getBillsByCategory() {
        return billsByCategory;
    }

    /**
     * Every response is treated as a BillsResponse; any other type fails the cast.
     */
    @Override
    public void onResponse(Object object) {
        onBillsLoaded((EbillListProto.BillsResponse) object);
    }
}
