/*
 * Serializable container for a list of Code/Name pairs; MainBean is Serializable too, so the whole
 * graph can go through Java object serialization if the List implementation also is.
 */
package com.garnetor.data;

import java.io.Serializable;
import java.util.List;

public class MainInfo implements Serializable {

    public List<MainBean> data;

    public static class MainBean implements Serializable {
        public String Code;
        public String Name;

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
