/*
 * Carries a title and a price as strings through plain setters and getters; both read as null
 * until set.
 */
package app.model;

public class MessageEvent {
    private String title;
    private String price;

    // The quantity is not stored.
    public void setQuantity(int quantity) {
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
