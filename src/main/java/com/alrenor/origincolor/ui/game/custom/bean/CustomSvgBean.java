package com.alrenor.origincolor.ui.game.custom.bean;

/**
 * Element type of OriginCustomSvgActivity's own-colour list; it holds nothing yet.
 */
public class CustomSvgBean {
}
