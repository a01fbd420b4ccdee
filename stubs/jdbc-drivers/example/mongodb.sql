-- Example data of the MongoDB stand-in: database shop, its collections in schema shop
CREATE SCHEMA IF NOT EXISTS shop;
DROP VIEW IF EXISTS shop.big_customers; DROP TABLE IF EXISTS shop.customers;
CREATE TABLE shop.customers (id int PRIMARY KEY, name varchar(50), balance decimal(10,2), created timestamp);
CREATE VIEW shop.big_customers AS SELECT id, name FROM shop.customers WHERE balance > 100;
INSERT INTO shop.customers VALUES (1, 'Ann', 50.5, '2024-01-01 10:00:00'), (2, 'Bob', 150, '2024-02-01 10:00:00'), (3, 'Cid', 300, '2024-03-01 10:00:00');
