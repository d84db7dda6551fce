package renberen

/**
 * Only Ok and Err extend this, so a when over it needs no else branch.
 */
internal sealed class Result2<out T>
