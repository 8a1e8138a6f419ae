/*
 * Holds parsed palette data: each palette has a name, a background color and a list of colors,
 * with every color stored as separate integer r, g, b and a channels.
 */
package com.alrenor.origincolor.ui.game.custom.bean;

import java.util.List;

public class ColorPaletteBean {


    public List<PalettesBean> palettes;

    public static class PalettesBean {
        public String name;//名字
        public BgColorBean bgColor;//背景色
        public List<ColorsBean> colors;

        public static class BgColorBean {
            public int r;
            public int g;
            public int b;
            public int a;
        }

        public static class ColorsBean {
            public int r;
            public int g;
            public int b;
            public int a;
        }
    }


}
