namespace java com.ralvaza.container.thrift.api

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

// Generated from here with Scrooge 20.4.0 (see README, "Thrift code")
enum ConnectionErrorCode {
  Other = 0
}

struct ConnectionParameters {
  1: map<string, string> parameters
}

exception InvalidParametersException {
  1: ConnectionErrorCode code,
  2: string why
} (message = "why")

exception UnavailableException {
}

exception TimedOutException {
}

exception NotFoundException {
}

service DataReaderService {
  string GetManifest(1: string srv) throws (1: InvalidRequestException exception),
  void TestConnection(1: ConnectionParameters parameters) throws (1: InvalidParametersException exception),
  i64 Count(1: ConnectionParameters parameters, 2: EtlQuery query) throws (1: InvalidParametersException exception),
  string Open(1: ConnectionParameters parameters, 2: EtlQuery query) throws (1: InvalidRequestException exception),
  DataResult ReadNextDataBlock(1: string sessionId) throws (1: TimedOutException timedOut, 2: InvalidRequestException invalidRequest),
  void CloseConnection(1: string sessionId),
  string OpenMetadata(1: ConnectionParameters parameters) throws (1: InvalidRequestException exception),
  map<string, string> GetConnectorDetails(1: string sessionId) throws (1: InvalidRequestException exception),
  list<string> GetDatabaseNames(1: string sessionId) throws (1: InvalidRequestException exception),
  string GetPreviewSql(1: string sessionId, 2: string schema, 3: string table) throws (1: InvalidRequestException exception),
  binary GetPreviewData(1: string sessionId, 2: EtlQuery query, 3: i32 numberOfRows) throws (1: UnavailableException exception),
  list<EtlTableSchema> GetAllTablesSchema(1: string sessionId, 2: string schemaName) throws (1: UnavailableException exception),
  EtlTableSchema GetTableSchema(1: string sessionId, 2: string schemaName, 3: string tableName, 4: string sql, 5: bool fetchRelations) throws (1: NotFoundException notFound, 2: InvalidRequestException invalidRequest)
}
