package app.network;

/**
 * Marks a source of culture settings that DateUtils.format2 takes.
 */
public interface FormatProvider {
}
