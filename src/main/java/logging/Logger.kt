/*
 * Receives a source object and a message; HttpClient logs its failed requests through it.
 */
package logging

public interface Logger {
    public fun log(obj: Any, message: String)
}
