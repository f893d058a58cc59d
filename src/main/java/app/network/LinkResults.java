package app.network;

import java.util.HashMap;

/** The result of a send to each link, by peer id. */
public class LinkResults extends HashMap {
}
