package kd.bos.dataentity.entity;

import java.util.ArrayList;

// Stands in for the platform's DynamicObjectCollection: an entry's rows.
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
