package com.bralevex.library;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 地区选择器的一项（省、市、区、街道），按 parentId 逐级关联
 */
public interface PickerItem extends IPickerViewData {

    String getId();

    String getParentId();
}
