package app.transport;

/**
 * The array writer's name for SafeMapWriterMediaStream: each element is written the same way.
 */
final class SafeMapWriterMediaStreamSecond extends SafeMapWriterMediaStream
{
}
