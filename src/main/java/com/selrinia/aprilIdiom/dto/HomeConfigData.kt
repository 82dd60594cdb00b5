/*
 * Holds a home group id that defaults to -1 when omitted, though null is also accepted.
 */
package com.selrinia.aprilIdiom.dto

class HomeConfigData(var groupId: Int? = -1)
