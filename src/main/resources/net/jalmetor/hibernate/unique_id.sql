create table unique_id (last_max bigint);
