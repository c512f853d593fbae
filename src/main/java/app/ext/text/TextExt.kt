/*
 * Lets any string be checked with isPhoneNumber as an extension call.
 */
package app.ext.text

import app.ad.util.isPhoneNumber

fun String.isMobileNumber() = isPhoneNumber(this)
