package com.wb.gardenlife.utils;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtil {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
