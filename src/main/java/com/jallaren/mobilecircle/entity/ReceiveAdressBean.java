/*
 * A Serializable holder for a delivery contact (name, sex code, phone, address, postal code and
 * door plate), with plain getters and setters and no checks. No serialVersionUID is declared, so
 * Java derives one from the members; adding or removing a member makes earlier serialized copies
 * fail with InvalidClassException.
 */
package com.jallaren.mobilecircle.entity;

import java.io.Serializable;

public class ReceiveAdressBean implements  Serializable{
    private String DeliveryName;
    /**
     * An int that reads 0 until set; its values are not defined in this class.
     */
    private int  DeliverySex;
    private String  DeliveryPhone;
    private String  DeliveryAddress;
    private String  DeliveryPostalCode;
    private String  DeliveryDoorPlate;

    public String getDeliveryName() {
        return DeliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        DeliveryName = deliveryName;
    }

    public int getDeliverySex() {
        return DeliverySex;
    }

    public void setDeliverySex(int deliverySex) {
        DeliverySex = deliverySex;
    }

    public String getDeliveryPhone() {
        return DeliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        DeliveryPhone = deliveryPhone;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    public String getDeliveryPostalCode() {
        return DeliveryPostalCode;
    }

    public void setDeliveryPostalCode(String deliveryPostalCode) {
        DeliveryPostalCode = deliveryPostalCode;
    }

    public String getDeliveryDoorPlate() {
        return DeliveryDoorPlate;
    }

    public void setDeliveryDoorPlate(String deliveryDoorPlate) {
        DeliveryDoorPlate = deliveryDoorPlate;
    }
}
