/*
 * Holds an item code and seed in one object, so both travel together in a single handler message.
 */
package org.QuaveTor;

/**
 * A purchase request, handed from the game's thread to the handler.
 */
class ItemBuyRequest {
    String code;
    int seed;

    ItemBuyRequest(String code, int seed)
    {
        this.code = code;
        this.seed = seed;
    }
}
