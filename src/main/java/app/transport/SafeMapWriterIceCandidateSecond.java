package app.transport;

/**
 * The array writer's name for SafeMapWriterIceCandidate: each element is written the same way.
 */
final class SafeMapWriterIceCandidateSecond extends SafeMapWriterIceCandidate
{
}
