package com.jallaren.pet;

public class PetPropInfo extends PetBaseInfo {
    /**
     * Values are kept as strings.
     */
    public String Hunger;//肚子
    public String Happy;//快乐
    public String Sleep;//精力
    public String Clean;//清洁
    public String Life;//寿命
    public String Experience;//经验
}
