/*
 * Holds image palette data: each palette names a background image and a list of colors carrying
 * channels, image URL, preview path, unlock type and name.
 */
package com.alrenor.origincolor.ui.game.custom.bean;

import java.util.List;

public class ImgPaletteBean {

    public List<PalettesBean> palettes;

    public static class PalettesBean {
        public String name;//名字
        public String bgImage;//背景图片
        public List<ColorsBean> colors;//颜色集合
        public static class ColorsBean {
            public int r;
            public int g;
            public int b;
            public int a;

            public String imageUrl;//图片路径
            public String imagePreview;//图片预览路径
            public String unlockType;//是否免费或者看广告解锁
            /**
             * Set and cleared by the palette adapter, which keeps at most one color flagged across
             * all palettes.
             */
            public boolean isClicked;//是否被点击了，即选中了
            public String imageName;//图片名称

        }
    }


}
