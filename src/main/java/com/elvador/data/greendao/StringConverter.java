/*
 * greenDAO converter that stores an ArrayList<String> as one comma-separated column value and
 * splits it back into a list on load.
 */
package com.elvador.data.greendao;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;

public class StringConverter implements PropertyConverter<ArrayList<String>, String> {

    private final static String SPLIT = ",";

    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        // A null or empty column value becomes a null list, so an empty list saved as "" reads
        // back as null.
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        }
        // split drops trailing empty strings, so the trailing comma adds no element: "a,b,"
        // becomes [a, b]. An element that contains a comma comes back as two elements.
        String[] elements = databaseValue.split(SPLIT);
        return new ArrayList<>(Arrays.asList(elements));
    }


    @Override
    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Every element is followed by a comma, the last one included.
        for (String link : entityProperty) {
            sb.append(link);
            sb.append(SPLIT);
        }
        return sb.toString();
    }


}
