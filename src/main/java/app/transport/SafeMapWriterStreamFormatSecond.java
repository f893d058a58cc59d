package app.transport;

/**
 * The array writer's name for SafeMapWriterStreamFormat: each element is written the same way.
 */
final class SafeMapWriterStreamFormatSecond extends SafeMapWriterStreamFormat
{
}
