package com.welvabex.toolsClass;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Schema steps of Screen.realm. Version 1 holds the income months and their days.
 */
public class MyMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        if (oldVersion < 1 && !schema.contains("IncomeDataBean")) {
            RealmObjectSchema detail = schema.create("IncomeDetailDataBean")
                    .addField("income", String.class)
                    .addField("playCount", String.class)
                    .addField("time", String.class)
                    .addField("advertisementCount", String.class);
            schema.create("IncomeDataBean")
                    .addField("joinTime", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("profitAmount", String.class)
                    .addField("month", String.class)
                    .addRealmListField("detailDataBeanList", detail);
        }
    }
}
