/*
 * Keeps the API's key material as constants on a Kotlin singleton, so every caller reads the same
 * strings with no setup or call order. Changing any value breaks the exchange with the backend,
 * which holds the matching halves.
 */
package com.selrinia.encrypt

/**
 * The app's halves of the API encryption, generated for this project (two 1024-bit RSA pairs).
 * requestSign is the PKCS#8 private key request bodies are encrypted with; responseSign is the
 * X.509 public key replies are decrypted with; bodySign is the salt put in front of the JSON
 * that is signed. The backend holds the request public key and the response private key.
 */
object EncryptManager {

    /**
     * Base64 text of the DER key with no PEM header lines; it must be Base64-decoded before a key
     * spec can be built from it.
     */
    val requestSign: String =
        "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgVUZzDRYHdiM7i+JKHrX7pz6a0y8VHf16guhiGiEnKnDkh9ne6jzhvpdxgrPF7RW9eu+h2rIu6i2pRhTmY34uCkDEyFq1Kt46leMXQ2mX91MKTKopFeysOQbcx29UHPv6eBFMkPEd2RjpqILUEC3U0FydbDIyhMaWSdP9Dw6M+75TeiH9LNBbDNKLENzQLUdVcdcdieYE/AeLbWU3uzv4OEzyZ80tnNq25KhskurB87U2cPZPdFtUjkZZMFz5GQWkhrerJk/qKXkuKaUdFfUYmJtsEve8eHJFDFxoQDgMNYs+6sV1eIfODFxJec/bPnC2a6O77rP10yCeD/BmF/kDhTSf/hMiiCmOTmQ5x4LmYVOVV+Xjesm7ceFbUFvEo7hCncqpV63ZjtoZDVtO51YTWqeMyFQVyvq1BpHXnP9H5/d2yYzq5mexPSoG4ELY8xza2TDfEF5IihUngm3fDjrM9eXwrbY1Snz4KRGqyhrxGWK9R2gul8j7eTjipiu64IS6Qyk418Tj4Ph5EbASiDuXJK1ymM5LFXWSupMFUp+MtUQdDEYlwEyOHu4Btp7j+UXgukEhX+lz4cNAwZJg7WwkYeFK7YGrN8HoU7unBUEi0VyknO0Vh2GqGXJAId2VhLCPAZhQmMlmCzhDdjm4a0aEoHFxa6dm5z06oPCdnybBoRDe9k5BN4aGhyKXmqvRpOQ/qzzMrIPSsd7qVVKALdC5zEmo5uNTvREBhlnDtjaHf2PLKJeCnlv/CDz1ICzdrVmXY5bUTNPITyNWpOxgT3S/LCJEF25Xbi0bWjT+7="

    /**
     * Base64 text of the DER public key, also without PEM header lines, decoded the same way as
     * requestSign.
     */
    val responseSign: String =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDAvOlnpTeo74aSZuAMN9/UZfPw7zQNPgIWjeWqlsMlq+GTylcadb9qXYI0A8rS+2A162RAlnLp2LbXd0pFOqOnGdSa6pKVhZvjkgMjmkjHIIrd3IFf8vk1QyWi1YrFkwZZxQyrVk1yhCPmugoriYZqzYAmj+3/c0yUgfehsQzYuwIDAQAB"

    val bodySign: String = "f1c515e5413d5af6145bd42902193d5d"
}
