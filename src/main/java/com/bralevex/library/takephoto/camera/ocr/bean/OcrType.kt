package com.bralevex.library.takephoto.camera.ocr.bean

/**
 * OCR拍照的证件类型
 * @param type 网页传入的类型值
 */
enum class OcrType(val type: Int) {
    /** 身份证国徽面 */
    ID_CARD_FRONT(1),
    /** 身份证人像面 */
    ID_CARD_BACK(2),
    /** 驾驶证正页 */
    DRIVER_LICENSE_FRONT(3),
    /** 驾驶证副页 */
    DRIVER_LICENSE_VICE(4),
    /** 行驶证正页 */
    DRIVING_LICENSE_FRONT(5),
    /** 行驶证副页 */
    DRIVING_LICENSE_VICE(6)
}
