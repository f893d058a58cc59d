package app.transport;

public class CategoryAttribute extends SdpAttribute
{
    public static CategoryAttribute of(String category) throws Exception
    {
        // Create a new category attribute.
        CategoryAttribute attribute = new CategoryAttribute(category);

        // Return the category attribute.
        return attribute;
    }


    public String getCategory() {
        return this.category;
    }
    
    private String category;

    @Override
    String toValueString() {
        // Return a string that represents the attribute value.
        return this.getCategory();
    }

    
    public CategoryAttribute(String category) throws Exception
    {
        if (category == null)
            throw new Exception("category cannot be null.");

        this.setCategory(category);
    }


    private void setCategory(String category) {
        this.category = category;
    }
}
