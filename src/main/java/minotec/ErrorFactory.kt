package minotec

/**
 * Handed to FingerprintResponseParser, which only holds it.
 */
internal interface ErrorFactory

internal class FingerprintErrorFactory : ErrorFactory
