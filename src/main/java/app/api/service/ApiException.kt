/*
 * Carries a numeric code with the message; both stay mutable.
 */
package app.api.service

class ApiException(
    var code: Int, override var message: String
) : RuntimeException()
