package io.realm;

/**
 * Interface that exposes the generated fields {@link ReceiverContactRealmProxy} is implementing.
 * This makes it possible to cast and use {@link ReceiverContactRealmProxy} polymorphically.
 */
public interface ReceiverContactRealmProxyInterface {

    /**
     * Each getter has a matching setter with the same field name after the $.
     */
    String realmGet$name();
    void realmSet$name(String name);

    String realmGet$personKind();
    void realmSet$personKind(String personKind);

    String realmGet$id();
    void realmSet$id(String id);

    String realmGet$postCode();
    void realmSet$postCode(String postCode);
    
    String realmGet$imageUrl();
    void realmSet$imageUrl(String imageUrl);
}
