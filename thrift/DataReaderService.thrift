namespace java com.ralvaza.container.thrift.api

include "../src/main/thrift/api.thrift"

// Declared only so that the service resolves: their Scala files are checked in (hand-edited
// output of older Scrooge versions) and are not regenerated from here.
enum SqlDbType { BigInt = 0 }
enum ComparisonOperator { EqualTo = 0 }
struct ColumnSchema { 1: string columnName }
struct WhereColumn { 1: string columnName }
struct EtlQuery { 1: string schema }
struct EtlTableRelation { 1: string fkName }
struct EtlTableSchema { 1: string catalog }
struct DataResult { 1: bool hasMore, 2: bool hasData, 3: binary values }
exception InvalidRequestException { 1: required string why, 2: optional string trace } (message = "why")

// The parts of DataReaderService.scala that the first commit lacks were generated from this with
// Scrooge 20.4.0 and merged into it (see README, "Thrift code").
service DataReaderService {
  string GetManifest(1: string srv) throws (1: InvalidRequestException exception),
  void TestConnection(1: api.ConnectionParameters parameters) throws (1: api.InvalidParametersException exception),
  i64 Count(1: api.ConnectionParameters parameters, 2: EtlQuery query) throws (1: api.InvalidParametersException exception),
  string Open(1: api.ConnectionParameters parameters, 2: EtlQuery query) throws (1: InvalidRequestException exception),
  DataResult ReadNextDataBlock(1: string sessionId) throws (1: api.TimedOutException timedOut, 2: InvalidRequestException invalidRequest),
  void CloseConnection(1: string sessionId),
  string OpenMetadata(1: api.ConnectionParameters parameters) throws (1: InvalidRequestException exception),
  map<string, string> GetConnectorDetails(1: string sessionId) throws (1: InvalidRequestException exception),
  list<string> GetDatabaseNames(1: string sessionId) throws (1: InvalidRequestException exception),
  string GetPreviewSql(1: string sessionId, 2: string schema, 3: string table) throws (1: InvalidRequestException exception),
  binary GetPreviewData(1: string sessionId, 2: EtlQuery query, 3: i32 numberOfRows) throws (1: api.UnavailableException exception),
  list<EtlTableSchema> GetAllTablesSchema(1: string sessionId, 2: string schemaName) throws (1: api.UnavailableException exception),
  EtlTableSchema GetTableSchema(1: string sessionId, 2: string schemaName, 3: string tableName, 4: string sql, 5: bool fetchRelations) throws (1: api.NotFoundException notFound, 2: InvalidRequestException invalidRequest)
}
