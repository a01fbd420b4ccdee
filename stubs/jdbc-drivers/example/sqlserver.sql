-- Example data of the SQL Server stand-in: database sales, schema dbo
CREATE SCHEMA IF NOT EXISTS dbo;
DROP TABLE IF EXISTS dbo.orders; DROP VIEW IF EXISTS dbo.big_customers; DROP TABLE IF EXISTS dbo.customers;
CREATE TABLE dbo.customers (id int PRIMARY KEY, name varchar(50), balance decimal(10,2), created datetime);
CREATE TABLE dbo.orders (id int PRIMARY KEY, customer_id int REFERENCES dbo.customers(id), amount decimal(10,2));
CREATE VIEW dbo.big_customers AS SELECT id, name FROM dbo.customers WHERE balance > 100;
INSERT INTO dbo.customers VALUES (1, 'Ann', 50.5, '2024-01-01 10:00:00'), (2, 'Bob', 150, '2024-02-01 10:00:00'), (3, 'Cid', 300, '2024-03-01 10:00:00');
INSERT INTO dbo.orders VALUES (1, 1, 10), (2, 2, 20);
