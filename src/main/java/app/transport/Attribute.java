/*
 * Immutable name, value and RequestType triple: the setters are private, so the constructor is the
 * only place the fields are set.
 */
package app.transport;

/** 属性描述 —— 表示一个属性的元数据（名称 / 类型 / 值）。 */
public class Attribute {

    private RequestType type;
    public RequestType getType() {
        return type;
    }
    private void setType(RequestType type) {
        this.type = type;
    }

    private String value;
    public String getValue() {
        return value;
    }
    private void setValue(String value) {
        this.value = value;
    }

    private String name;
    public String getName() {
        return name;
    }
    private void setName(String name) {
        this.name = name;
    }

    public Attribute(String name, String value, RequestType type) {
        setName(name); setValue(value); setType(type);
    }

}
