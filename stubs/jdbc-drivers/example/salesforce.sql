-- Example data of the Salesforce stand-in: database CData, schema Salesforce; user ann, password pwd, security token TOKEN1
CREATE USER IF NOT EXISTS ann PASSWORD 'pwdTOKEN1' ADMIN;
CREATE SCHEMA IF NOT EXISTS Salesforce;
DROP TABLE IF EXISTS Salesforce.Contact; DROP TABLE IF EXISTS Salesforce.Account;
CREATE TABLE Salesforce.Account (Id varchar(18) PRIMARY KEY, Name varchar(80), AnnualRevenue decimal(18,2), CreatedDate timestamp);
CREATE TABLE Salesforce.Contact (Id varchar(18) PRIMARY KEY, AccountId varchar(18) REFERENCES Salesforce.Account(Id), LastName varchar(80));
INSERT INTO Salesforce.Account VALUES ('001A', 'Acme', 50.5, '2024-01-01 10:00:00'), ('001B', 'Globex', 150, '2024-02-01 10:00:00'), ('001C', 'Initech', 300, '0001-01-01 00:00:00');
INSERT INTO Salesforce.Contact VALUES ('003A', '001A', 'Smith');
