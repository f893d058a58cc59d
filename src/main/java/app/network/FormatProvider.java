package app.network;

/**
 * Marks a source of culture settings that DateUtils.format takes.
 */
public interface FormatProvider {
}
