/*
 * BaseDTO subclass whose data field is typed Any?, so readers must cast it.
 */
package com.selrinia.aprilIdiom.dto

class TaskLisRewardDTO:BaseDTO(){
    var data:Any?=null
}
