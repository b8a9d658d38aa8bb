-- Database of the application server stand-in (PostgreSQL 15), loaded by appserver.AppServer at
-- every start: schema dbo is dropped and made again, so every run starts from these seed rows.
-- One function per stored procedure the client sends; names fold to lower case, and FXResultSet
-- reads the columns without case.
drop schema if exists dbo cascade;
create schema dbo;
set search_path = dbo, public;

create table Branch (
  nBranchCode int primary key,
  sBranchName text not null,
  dtTradeDate date not null
);

create table Role (
  nRoleID int primary key,
  sRoleName text not null
);

create table RoleFunction (
  nRoleID int references Role,
  nFunctionType int,
  primary key (nRoleID, nFunctionType)
);

create table Users (
  nUserID serial primary key,
  sLogin text unique not null,
  sPasswordHash text not null,          -- md5 of login and password
  sFirstName text,
  sLastName text,
  nBranchCode int references Branch,
  nRoleID int references Role
);

create table Sessions (
  sSessionID text primary key,
  nUserID int references Users,
  nBranchCode int references Branch,
  dtLogin timestamp not null default now()
);

create table DateFormat (sDateFormat text not null);
create table EnabledFeature (nFeatureType int primary key);
create table UtilCcyDecimal (sCcy text primary key, nCalcDecimal int not null);
create table MasterType (nMasterType int primary key, sDescription text not null);
create table WatchList (sWatchListName text, nUserID int references Users, primary key (sWatchListName, nUserID));
create table WatchListHolding (sWatchListName text, sProductCode text, primary key (sWatchListName, sProductCode));

-- system parameters (sName = field name of ParameterWorker without its type prefix)
create table Parameter (sName text primary key, sValue text);
-- parameters of one branch; the client reads them with plain SQL
create table tblBranchParameter (nBranchCode int references Branch, sName text, sValue text, primary key (nBranchCode, sName));
-- password and login rules by kind of login ('User', 'Agent', 'Client')
create table SecuritySetting (
  sType text primary key,
  nLoginFailLock int,
  nPasswordAgeDay int,
  nPasswordRemindDay int,
  nPasswordMinLength int,
  nPasswordKeep int
);
create table Domain (sDomainCode text primary key, sDomainName text not null);
create table UserDomainAccess (
  nUserID int references Users,
  sDomainCode text references Domain,
  bDefaultDomain int not null default 0,
  primary key (nUserID, sDomainCode)
);
-- branches a user may use besides the user's own branch (Users.nBranchCode, the default one)
create table UserBranchAccess (nUserID int references Users, nBranchCode int references Branch, primary key (nUserID, nBranchCode));
-- last insert/update/delete time of each cached list, under the cache names the workers register
create table CacheUpdate (sCacheName text primary key, dtIUD timestamp not null default now());
create table Agent (
  sAgentCode text primary key,
  nBranchCode int references Branch,
  nStatus int not null default 1,
  sLoginID text,
  sFirstName text,
  sLastName text,
  sEmail text
);
create table Product (
  sProductCode text primary key,
  sDescription text,
  sExchange text,
  nTradingType int,
  nType int,
  sCcy text,
  nStatus int not null default 1
);
create table Currency (sCcy text primary key, sDescription text, nDecimal int not null);
create table SACTemplate (
  nID serial primary key,
  sName text not null,
  sPartyCode text,
  sSettlementAC text,
  sCcy text,
  bProductRestrict int not null default 0
);
create table SACTemplateProduct (nID int references SACTemplate, sProductCode text, primary key (nID, sProductCode));

-- seed: one branch, an administrator role holding every function, one user (admin / admin123)
insert into Branch values (1, 'Head Office', current_date);
insert into Role values (1, 'Administrator');
insert into RoleFunction values
(1, 10000), (1, 10100), (1, 15000), (1, 23000), (1, 23310), (1, 23311), (1, 23312), (1, 23313), (1, 23314), (1, 23315),
(1, 23317), (1, 23320), (1, 23321), (1, 23322), (1, 23323), (1, 23324), (1, 23325), (1, 23330), (1, 23331), (1, 23332),
(1, 23333), (1, 23334), (1, 23410), (1, 23411), (1, 23412), (1, 23413), (1, 23414), (1, 23430), (1, 23431), (1, 23432),
(1, 23433), (1, 23434), (1, 23435), (1, 23436), (1, 23440), (1, 23441), (1, 23442), (1, 23445), (1, 23510), (1, 23511),
(1, 23512), (1, 23513), (1, 23520), (1, 23521), (1, 23522), (1, 23523), (1, 23600), (1, 23610), (1, 23650), (1, 23651),
(1, 23660), (1, 23670), (1, 23750), (1, 30000), (1, 30100), (1, 30101), (1, 30120), (1, 30150), (1, 30300), (1, 30301),
(1, 30302), (1, 30303), (1, 30304), (1, 30305), (1, 30306), (1, 30307), (1, 30308), (1, 30309), (1, 30310), (1, 30311),
(1, 30312), (1, 30313), (1, 30314), (1, 30315), (1, 30316), (1, 30317), (1, 30322), (1, 30329), (1, 30336), (1, 30338),
(1, 30346), (1, 30347), (1, 30348), (1, 30349), (1, 30350), (1, 30351), (1, 30352), (1, 30353), (1, 30354), (1, 30355),
(1, 30356), (1, 30357), (1, 30358), (1, 30359), (1, 30360), (1, 30361), (1, 30362), (1, 30363), (1, 30364), (1, 30365),
(1, 30366), (1, 30369), (1, 30370), (1, 30371), (1, 30372), (1, 30373), (1, 30374), (1, 30375), (1, 30376), (1, 30380),
(1, 30381), (1, 30500), (1, 30501), (1, 30600), (1, 30601), (1, 30602), (1, 40000), (1, 40100), (1, 40101), (1, 50000),
(1, 50100), (1, 50101), (1, 50102), (1, 50103), (1, 50120), (1, 50130), (1, 50131), (1, 50132), (1, 50133), (1, 50140),
(1, 50141), (1, 50142), (1, 50143), (1, 50150), (1, 50151), (1, 50152), (1, 50153), (1, 50160), (1, 50200), (1, 50210),
(1, 50220), (1, 50230), (1, 50400), (1, 50410), (1, 50415), (1, 50420), (1, 50430), (1, 50440), (1, 50450), (1, 50451),
(1, 50452), (1, 50453), (1, 50454), (1, 50455), (1, 50460), (1, 50470), (1, 50480), (1, 50481), (1, 50482), (1, 50483),
(1, 50500), (1, 50510), (1, 50520), (1, 50530), (1, 50540), (1, 50700), (1, 50710), (1, 50720), (1, 50730), (1, 50800),
(1, 50801), (1, 70000), (1, 70100), (1, 70200), (1, 70201), (1, 70202), (1, 70203), (1, 70300), (1, 70301), (1, 70302),
(1, 70303), (1, 70810), (1, 70811), (1, 70812), (1, 70813), (1, 70820), (1, 70821), (1, 70822), (1, 70823), (1, 70824),
(1, 70900), (1, 70910), (1, 70911), (1, 70912), (1, 70913), (1, 71000), (1, 71001), (1, 71002), (1, 71003), (1, 71100),
(1, 71101), (1, 71102), (1, 71103), (1, 71810), (1, 71811), (1, 71812), (1, 71813), (1, 72000), (1, 72001), (1, 72101),
(1, 72102), (1, 72103), (1, 73000), (1, 73001), (1, 73002), (1, 73003), (1, 74000), (1, 74001), (1, 74002), (1, 74003),
(1, 75000), (1, 75001), (1, 75002), (1, 75003), (1, 76000), (1, 76001), (1, 76002), (1, 76003), (1, 78000), (1, 78110),
(1, 78111), (1, 78112), (1, 80000), (1, 90000), (1, 100000), (1, 100100), (1, 100101), (1, 110000), (1, 110001), (1, 110002),
(1, 120000), (1, 120001);
insert into Users (sLogin, sPasswordHash, sFirstName, sLastName, nBranchCode, nRoleID)
  values ('admin', md5('admin' || 'admin123'), 'System', 'Administrator', 1, 1);
insert into DateFormat values ('dd/MM/yyyy');
insert into UtilCcyDecimal values ('HKD', 2), ('USD', 2), ('JPY', 0);
insert into MasterType values (1, 'Fund'), (2, 'Stock'), (3, 'Bond');
insert into Parameter values
('JavaDateFormat', 'dd/MM/yyyy'), ('JavaTimeFormat', 'HH:mm:ss'), ('JavaDateTimeFormat', 'dd/MM/yyyy HH:mm:ss'),
('CrystalReportDateFormat', 'dd/MM/yyyy'), ('CrystalReportTimeFormat', 'HH:mm:ss'), ('CrystalReportDateTimeFormat', 'dd/MM/yyyy HH:mm:ss'),
('CSharpDateFormat', 'dd/MM/yyyy'), ('CSharpTimeFormat', 'HH:mm:ss'), ('CSharpDateTimeFormat', 'dd/MM/yyyy HH:mm:ss'),
('UIDomainCodeSuppress', 'N'), ('UIBranchCodeSuppress', 'N'), ('MaxApplicantCount', '2'),
('EnableEditClientPI', 'N'), ('EnableEditClientNatureType', 'N');
insert into SecuritySetting values ('User', 5, 90, 14, 8, 5), ('Agent', 5, 90, 14, 8, 5), ('Client', 5, 90, 14, 8, 5);
insert into Domain values ('01', 'Head Office');
insert into UserDomainAccess select nUserID, '01', 1 from Users where sLogin = 'admin';
insert into UserBranchAccess select nUserID, 1 from Users where sLogin = 'admin';
insert into CacheUpdate (sCacheName) values ('dtIUDAgent'), ('dtIUDProduct'), ('dtIUDSACTemplate'), ('dtIUDCurrency');
insert into Currency values ('HKD', 'Hong Kong Dollar', 2), ('USD', 'US Dollar', 2), ('JPY', 'Japanese Yen', 0);

-- LOGIN_USER: status 1 with a new session, 20 for an unknown login, 21 for a wrong password
create function spLoginUser(pLogin text, pPassword text, pOverride int, pUserBranch int)
returns table (nLoginStatus int, sSessionID text, nUserID int, sLogin text, sFirstName text,
               sLastName text, nBranchCode int, sBranchName text, dtTradeDate date)
language plpgsql as $$
declare
  u Users;
  sNew text;
begin
  select * into u from Users where Users.sLogin = pLogin;
  if not found then
    return query select 20, null::text, null::int, pLogin, null::text, null::text, null::int, null::text, null::date;
    return;
  end if;
  if u.sPasswordHash <> md5(pLogin || pPassword) then
    return query select 21, null::text, u.nUserID, pLogin, null::text, null::text, null::int, null::text, null::date;
    return;
  end if;
  sNew := gen_random_uuid()::text;
  insert into Sessions (sSessionID, nUserID, nBranchCode) values (sNew, u.nUserID, case when pUserBranch > 0 then pUserBranch else u.nBranchCode end);
  return query select 1, s.sSessionID, u.nUserID, u.sLogin, u.sFirstName, u.sLastName, b.nBranchCode, b.sBranchName, b.dtTradeDate
    from Sessions s join Branch b on b.nBranchCode = s.nBranchCode where s.sSessionID = sNew;
end $$;

-- AUTH_USER: the session, if it is open (login and branch, when given, must match it)
create function spAuthUser(pSession text, pLogin text, pBranch int)
returns table (sSessionID text, nUserID int, nBranchCode int)
language sql as $$
  select s.sSessionID, s.nUserID, s.nBranchCode from Sessions s join Users u on u.nUserID = s.nUserID
   where s.sSessionID = pSession and (pLogin is null or u.sLogin = pLogin)
     and (pBranch is null or pBranch < 0 or s.nBranchCode = pBranch)
$$;

-- LOGOUT_USER: ends the session; returns the number of sessions ended
create function spLogoutUser(pSession text) returns int
language sql as $$
  with d as (delete from Sessions where sSessionID = pSession returning 1) select count(*)::int from d
$$;

create function spDateFormatGet() returns table (sDateFormat text)
language sql as $$ select sDateFormat from DateFormat $$;

create function spEnabledFeatureListGet() returns table (nFeatureType int)
language sql as $$ select nFeatureType from EnabledFeature order by 1 $$;

-- the functions the session's user may use, through the user's role
create function spFunctionMappingListGet(pSession text) returns table (nFunctionType int)
language sql as $$
  select rf.nFunctionType from Sessions s join Users u on u.nUserID = s.nUserID
    join RoleFunction rf on rf.nRoleID = u.nRoleID where s.sSessionID = pSession order by 1
$$;

create function spWatchListGet(pSession text) returns table (sWatchListName text)
language sql as $$
  select w.sWatchListName from WatchList w join Sessions s on s.nUserID = w.nUserID
   where s.sSessionID = pSession order by 1
$$;

create function spWatchListHoldingGet(pWatchListName text) returns table (sWatchListName text, sProductCode text)
language sql as $$
  select sWatchListName, sProductCode from WatchListHolding where sWatchListName = pWatchListName order by 2
$$;

create function spUtilCcyDecimalListGet() returns table (sCcy text, nCalcDecimal int)
language sql as $$ select sCcy, nCalcDecimal from UtilCcyDecimal order by 1 $$;

create function spMasterTypeGet() returns table (nMasterType int, sDescription text)
language sql as $$ select nMasterType, sDescription from MasterType order by 1 $$;

-- the system parameters, as name and value
create function spParameterListGet() returns table (sName text, sValue text)
language sql as $$ select sName, sValue from Parameter order by 1 $$;

-- the security setting that applies to a user's login (the 'User' kind), if the login exists
create function spUserSecuritySettingGet(pLogin text)
returns table (sLogin text, sType text, nLoginFailLock int, nPasswordAgeDay int, nPasswordRemindDay int,
               nPasswordMinLength int, nPasswordKeep int)
language sql as $$
  select u.sLogin, ss.sType, ss.nLoginFailLock, ss.nPasswordAgeDay, ss.nPasswordRemindDay, ss.nPasswordMinLength, ss.nPasswordKeep
    from Users u join SecuritySetting ss on ss.sType = 'User' where u.sLogin = pLogin
$$;

-- every domain, marked with the user's access and default (the user is the session's user when
-- no login is given)
create function spUserDomainAccessListGet(pSession text, pLogin text)
returns table (sDomainCode text, sDomainName text, bAccess int, bDefaultDomain int)
language sql as $$
  with u as (
    select nUserID from Users where sLogin = pLogin
    union all
    select s.nUserID from Sessions s where pLogin is null and s.sSessionID = pSession
  )
  select d.sDomainCode, d.sDomainName,
         case when a.nUserID is null then 0 else 1 end, coalesce(a.bDefaultDomain, 0)
    from Domain d left join UserDomainAccess a on a.sDomainCode = d.sDomainCode and a.nUserID in (select nUserID from u)
   order by 1
$$;

-- every branch, with bAccess = how many of the given logins (separated by ';') may use it (own
-- branch or granted) and bDefaultBranch = how many have it as their own branch
create function spUserBranchAccessListGet(pLogins text)
returns table (nBranchCode int, sBranchName text, bAccess int, bDefaultBranch int)
language sql as $$
  select b.nBranchCode, b.sBranchName,
         count(u.nUserID) filter (where b.nBranchCode = u.nBranchCode
                or exists (select 1 from UserBranchAccess a where a.nUserID = u.nUserID and a.nBranchCode = b.nBranchCode))::int,
         count(u.nUserID) filter (where b.nBranchCode = u.nBranchCode)::int
    from Branch b left join Users u on u.sLogin = any (string_to_array(pLogins, ';'))
   group by b.nBranchCode, b.sBranchName
   order by 1
$$;

-- state of a session for the user update poll: isSessionValid '1' while the session is open
-- ('0' once it is ended or taken over), the server time and the session branch's trade date
create function spUserUpdateGet(pSession text)
returns table (isSessionValid text, serverTime timestamp, dtCurrentTradeDate date, sLogin text)
language sql as $$
  select case when s.sSessionID is null then '0' else '1' end, localtimestamp, b.dtTradeDate, u.sLogin
    from (select pSession as sSessionID) p
    left join Sessions s on s.sSessionID = p.sSessionID
    left join Users u on u.nUserID = s.nUserID
    left join Branch b on b.nBranchCode = s.nBranchCode
$$;

-- Cache lists: with no cache time, or when the list changed after it (CacheUpdate), every row
-- with nResult 1; otherwise one row with nResult 0 and the client keeps its cache.
create function spCacheAgentListGet(pCacheTime timestamp)
returns table (nResult int, sAgentCode text, nBranchCode int, nStatus int, sLoginID text, sFirstName text, sLastName text, sEmail text)
language sql as $$
  select 1, a.sAgentCode, a.nBranchCode, a.nStatus, a.sLoginID, a.sFirstName, a.sLastName, a.sEmail from Agent a
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDAgent' and dtIUD > pCacheTime)
  union all
  select 0, null, null, null, null, null, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDAgent' and dtIUD > pCacheTime)
  order by 2
$$;

create function spCacheProductListGet(pCacheTime timestamp)
returns table (nResult int, sProductCode text, sDescription text, sExchange text, nTradingType int, nType int, sCcy text, nStatus int)
language sql as $$
  select 1, p.sProductCode, p.sDescription, p.sExchange, p.nTradingType, p.nType, p.sCcy, p.nStatus from Product p
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDProduct' and dtIUD > pCacheTime)
  union all
  select 0, null, null, null, null, null, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDProduct' and dtIUD > pCacheTime)
  order by 2
$$;

create function spCacheSACTemplateGet(pCacheTime timestamp)
returns table (nResult int, nID int, sName text, sPartyCode text, sSettlementAC text, sCcy text, bProductRestrict int)
language sql as $$
  select 1, t.nID, t.sName, t.sPartyCode, t.sSettlementAC, t.sCcy, t.bProductRestrict from SACTemplate t
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDSACTemplate' and dtIUD > pCacheTime)
  union all
  select 0, null, null, null, null, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDSACTemplate' and dtIUD > pCacheTime)
  order by 2
$$;

create function spCacheSACTemplateProductGet(pCacheTime timestamp)
returns table (nResult int, nID int, sProductCode text)
language sql as $$
  select 1, tp.nID, tp.sProductCode from SACTemplateProduct tp
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDSACTemplate' and dtIUD > pCacheTime)
  union all
  select 0, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDSACTemplate' and dtIUD > pCacheTime)
  order by 2, 3
$$;

create function spCacheCurrencyListGet(pCacheTime timestamp)
returns table (nResult int, sCcy text, sDescription text, nDecimal int)
language sql as $$
  select 1, c.sCcy, c.sDescription, c.nDecimal from Currency c
   where pCacheTime is null or exists (select 1 from CacheUpdate where sCacheName = 'dtIUDCurrency' and dtIUD > pCacheTime)
  union all
  select 0, null, null, null
   where pCacheTime is not null and not exists (select 1 from CacheUpdate where sCacheName = 'dtIUDCurrency' and dtIUD > pCacheTime)
  order by 2
$$;
