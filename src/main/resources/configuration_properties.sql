CREATE TABLE configuration_properties (
    property_name VARCHAR(255) PRIMARY KEY,
    property_value VARCHAR(4000),
    property_type VARCHAR(64),
    last_updated_time TIMESTAMP NOT NULL
);
