package com.wb.gardenlife.model.entity;

/**
 * 颜色规格。只在 CustomGSizeModel 的列表里作为元素类型出现，没有代码读写它的成员，所以不带字段；
 * 和 CustomGSizeModel 一样不实现 Serializable。
 */
public class GSColor {
}
