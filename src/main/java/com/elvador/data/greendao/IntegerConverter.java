/*
 * Maps an integer list to and from one text column, with each value followed by a comma.
 */
package com.elvador.data.greendao;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;

/**
 * Integer list column, in the layout of StringConverter: [1, 2] is stored as "1,2,".
 */
public class IntegerConverter implements PropertyConverter<ArrayList<Integer>, String> {

    private final static String SPLIT = ",";

    /**
     * Null or "" yields null. The trailing separator adds no element.
     */
    @Override
    public ArrayList<Integer> convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<>();
        // Any part that is not an integer throws NumberFormatException; for example, "1,,2" yields
        // an empty middle element.
        for (String element : databaseValue.split(SPLIT)) {
            list.add(Integer.valueOf(element));
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<Integer> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // An empty list gives "", which reads back as null, not as an empty list.
        StringBuilder sb = new StringBuilder();
        // Values are appended as text, so a null element becomes "null" and fails when read back.
        for (Integer value : entityProperty) {
            sb.append(value);
            sb.append(SPLIT);
        }
        return sb.toString();
    }
}
