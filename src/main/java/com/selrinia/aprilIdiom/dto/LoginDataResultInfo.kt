package com.selrinia.aprilIdiom.dto

class LoginDataResultInfo : BaseDTO() {
    /**
     * Null until assigned, so a null flag is distinct from false.
     */
    var _new: Boolean? = null
    var userId: Int? = null
}
