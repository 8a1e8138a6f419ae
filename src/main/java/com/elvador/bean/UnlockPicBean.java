/*
 * Holds a list of uuid strings, initially empty, and an int remain count.
 */
package com.elvador.bean;

import java.util.ArrayList;
import java.util.List;

public class UnlockPicBean {
    public List<String> uuids = new ArrayList<>();
    public int remain;

    public UnlockPicBean() {
    }
}
