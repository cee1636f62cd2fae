/*
 * Adapts the shared provider form to delivery entries. The third field is labelled and sent as
 * vehicle tonnage instead of an address, and it is read from and written to the Delivery's
 * tonnage.
 */
package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Delivery;
import com.talmevan.taoyoutong.model.ServiceProvider;

/** Adds a 送货 for the logged-in wholesaler; result 100 makes the list reload. */
public class DeliveryAddActivity extends ProviderAddActivity {
    @Override
    String title() {
        return "添加送货";
    }

    @Override
    String url() {
        return Constant.AddDelivery;
    }

    @Override
    String addrLabel() {
        return "车辆吨位";
    }

    @Override
    String addrKey() {
        return "vehicletonnage";
    }

    @Override
    String addrOf(ServiceProvider p) {
        // The cast requires the bean to be a Delivery. DeliveryEditActivity inherits this, so its
        // "bean" extra must be a Delivery.
        return ((Delivery) p).getVehicletonnage();
    }

    @Override
    void setAddr(ServiceProvider p, String addr) {
        ((Delivery) p).setVehicletonnage(addr);
    }
}
