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
insert into Domain values ('08', 'Head Office');
insert into UserDomainAccess select nUserID, '08', 1 from Users where sLogin = 'admin';
insert into UserBranchAccess select nUserID, 1 from Users where sLogin = 'admin';
insert into CacheUpdate (sCacheName) values ('dtIUDAgent'), ('dtIUDProduct'), ('dtIUDSACTemplate'), ('dtIUDCurrency');
insert into Currency values ('HKD', 'Hong Kong Dollar', 2), ('USD', 'US Dollar', 2), ('JPY', 'Japanese Yen', 0);

-- LOGIN_USER: status 1 with a new session, 20 for an unknown login, 21 for a wrong password, 19
-- when the chosen branch is neither the user's own nor granted, 23 when the account is locked; a
-- wrong password counts towards the lock (SecuritySetting 'User' nLoginFailLock), a good one
-- clears the count
create function spLoginUser(pLogin text, pPassword text, pOverride int, pUserBranch int)
returns table (nLoginStatus int, sSessionID text, nUserID int, sLogin text, sFirstName text,
               sLastName text, nBranchCode int, sBranchName text, dtTradeDate date)
language plpgsql as $$
declare
  u Users;
  sNew text;
  nBranch int;
begin
  select * into u from Users where Users.sLogin = pLogin;
  if not found then
    return query select 20, null::text, null::int, pLogin, null::text, null::text, null::int, null::text, null::date;
    return;
  end if;
  if u.bAccountLocked then
    return query select 23, null::text, u.nUserID, pLogin, null::text, null::text, null::int, null::text, null::date;
    return;
  end if;
  if u.sPasswordHash <> md5(pLogin || pPassword) then
    update Users set nLoginFailCount = Users.nLoginFailCount + 1,
           bAccountLocked = Users.nLoginFailCount + 1 >= coalesce((select nLoginFailLock from SecuritySetting where sType = 'User'), 2147483647)
     where Users.nUserID = u.nUserID;
    return query select 21, null::text, u.nUserID, pLogin, null::text, null::text, null::int, null::text, null::date;
    return;
  end if;
  nBranch := case when pUserBranch > 0 then pUserBranch else u.nBranchCode end;
  if nBranch <> u.nBranchCode and not exists (select 1 from UserBranchAccess a where a.nUserID = u.nUserID and a.nBranchCode = nBranch) then
    return query select 19, null::text, u.nUserID, pLogin, null::text, null::text, null::int, null::text, null::date;
    return;
  end if;
  update Users set nLoginFailCount = 0 where Users.nUserID = u.nUserID;
  sNew := gen_random_uuid()::text;
  insert into Sessions (sSessionID, nUserID, nBranchCode) values (sNew, u.nUserID, nBranch);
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

-- the pool's check (DBConnectionPoolContext): transactions of this database left open by sessions
-- that are idle in them, 0 when none
create function spTranCountCheck(out nTranCount int)
language sql as $$
  select count(*)::int from pg_stat_activity
   where datname = current_database() and state like 'idle in transaction%'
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

-- Lists the Entity, Setting, Maintenance, Help > Version and Reports screens read while they open.

-- type dictionary: the (table, column) pairs of TypeWorker, one row per type value
create table Type (
  sTable text not null,
  sColumn text not null,
  nType int not null,
  sCode text,
  sDescription text not null,
  sDescriptionCht text,
  sDescriptionChs text,
  nSort int not null default 0,
  bEnabled boolean not null default true,
  bSystem boolean not null default false,
  primary key (sTable, sColumn, nType)
);
-- status dictionary: the (table, column) pairs of StatusWorker
create table Status (
  sTable text not null,
  sColumn text not null,
  nStatus int not null,
  sCode text,
  sDescription text not null,
  nSort int not null default 0,
  bEnabled boolean not null default true,
  primary key (sTable, sColumn, nStatus)
);
-- parties: banks (type 1), custodians (2) and brokers (3)
create table Party (
  sPartyCode text primary key,
  sDomainCode text references Domain,
  sPartyName text not null,
  sPartyFullName text,
  bAllowTrade boolean not null default true,
  nType int not null,
  sBID text,
  sBIC text,
  sAttn text,
  sAddressBuilding text,
  sAddressStreet text,
  sAddressCity text,
  sPhone text,
  sFax text,
  sRemark text
);
-- commission and margins of a broker for a product over an effective period
create table BrokerSetting (
  sPartyCode text references Party,
  sProductCode text,
  numComm numeric,
  numInitMargin numeric,
  numMainMargin numeric,
  dtFrom date not null,
  dtTo date,
  primary key (sPartyCode, sProductCode, dtFrom)
);
-- clients; nStatus 1 active, 2 suspended, 3 terminated, 4 processing
create table Client (
  sClientCode text primary key,
  sDomainCode text references Domain,
  nBranchCode int references Branch,
  nType int,
  nNatureType int,
  nStatus int not null default 1,
  sLoginID text,
  bPI boolean not null default false,
  sApplicantName text,
  sCorpName text,
  sAgentCode text references Agent,
  bAgentView boolean not null default false,
  sRecipient text,
  sRecipientCht text,
  sEmailPersonal text,
  sCcy text,
  dtInceptionTrade date,
  sRemark text,
  dtCreateTrade date,
  dtCreateCalTrade date,
  dtCreate timestamp not null default now(),
  sCreateBy text,
  bApproved boolean not null default false,
  dtApprove timestamp,
  sApproveBy text,
  dtLastLogin timestamp,
  dtLastUpdate timestamp
);
-- settlement accounts of a client with a party (system a/c sAccNo)
create table ClientPartyAcc (
  sAccNo text primary key,
  sClientCode text not null references Client,
  sPartyCode text not null references Party,
  sPartyCcy text,
  sSettlementAccNo text,
  nTemplateID int references SACTemplate,
  nAccType int,
  bProductRestrict boolean not null default false,
  bFeeDebiting boolean not null default false
);
-- products a product-restricted settlement account may trade
create table ClientPartyProduct (sAccNo text references ClientPartyAcc, sProductCode text, primary key (sAccNo, sProductCode));
-- emails: nTray 1 drafts (nStatus of tblEmailDraft), 2 sent mail (nStatus of tblEmailDetail)
create table Email (
  nID serial primary key,
  nTray int not null,
  nType int,
  nStatus int,
  sFrom text,
  sTo text,
  sCc text,
  sBcc text,
  sSubject text,
  sContent text,
  sAttachment text,
  dtCreate timestamp not null default now(),
  sCreateBy text,
  dtSent timestamp,
  sSentBy text,
  dtSendTrade date
);
-- client releases per application and their numbered detail lines
create table Release (
  nApplicationID int,
  nMajorVersion int,
  nMinorVersion int,
  nPatchVersion int,
  dtUat date,
  dtLive date,
  sDescription text,
  primary key (nApplicationID, nMajorVersion, nMinorVersion, nPatchVersion)
);
create table ReleaseDetail (
  nApplicationID int,
  nMajorVersion int,
  nMinorVersion int,
  nPatchVersion int,
  nSeq int,
  sDetail text not null,
  primary key (nApplicationID, nMajorVersion, nMinorVersion, nPatchVersion, nSeq),
  foreign key (nApplicationID, nMajorVersion, nMinorVersion, nPatchVersion) references Release
);

alter table Branch
  add column sBranchDescription text, add column sBranchCompanyName text, add column sBranchCompanyNameCht text,
  add column sBranchAddressBuilding text, add column sBranchAddressStreet text, add column sBranchAddressCity text,
  add column sBranchAddressBuildingCht text, add column sBranchAddressStreetCht text, add column sBranchAddressCityCht text,
  add column sPhone text, add column sFax text, add column sWWW text, add column sAdminEmail text, add column sLicense text,
  add column sDistChannelCode text;
alter table Users
  add column nAccessType int, add column nLoginFailCount int not null default 0,
  add column bAccountLocked boolean not null default false, add column bIPRestrict boolean not null default false,
  add column bClientRestrict boolean not null default false, add column bFundRestrict boolean not null default false;
alter table Agent
  add column sFirstNameCht text, add column sLastNameCht text, add column sTitle text, add column sSupervisor text,
  add column bAccountLocked boolean not null default false, add column dtModify timestamp not null default now(),
  add column sModifyBy text, add column dtLastLogin timestamp;
alter table SACTemplate add column nAccType int;

-- seed: the type and status values the screens name by number or text
insert into Type (sTable, sColumn, nType, sCode, sDescription, nSort) values
('tblParty', 'nType', 1, 'B', 'Bank', 1), ('tblParty', 'nType', 2, 'C', 'Custodian', 2), ('tblParty', 'nType', 3, 'R', 'Broker', 3),
('tblProduct', 'nTradingType', 1, 'CASH', 'Cash', 1), ('tblProduct', 'nTradingType', 2, 'MARGIN', 'Margin', 2),
('tblDocument', 'nLangType', 1, 'EN', 'English', 1), ('tblDocument', 'nLangType', 2, 'CHT', 'Traditional Chinese', 2),
('tblDocument', 'nLangType', 3, 'CHS', 'Simplified Chinese', 3),
('tblClient', 'nType', 1, 'I', 'Individual', 1), ('tblClient', 'nType', 2, 'J', 'Joint Account', 2), ('tblClient', 'nType', 3, 'C', 'Corporate', 3)
on conflict do nothing;
insert into Status (sTable, sColumn, nStatus, sCode, sDescription, nSort) values
('tblClient', 'nStatus', 1, 'Active', 'Active', 1), ('tblClient', 'nStatus', 2, 'Suspended', 'Suspended', 2),
('tblClient', 'nStatus', 3, 'Terminated', 'Terminated', 3), ('tblClient', 'nStatus', 4, 'Processing', 'Processing', 4),
('tblAgent', 'nStatus', 1, 'Active', 'Active', 1), ('tblAgent', 'nStatus', 2, 'Suspended', 'Suspended', 2),
('tblAgent', 'nStatus', 3, 'Terminated', 'Terminated', 3),
('tblEmailDraft', 'nStatus', 1, 'Draft', 'Draft', 1), ('tblEmailDraft', 'nStatus', 2, 'Cancelled', 'Cancelled', 2)
on conflict do nothing;

-- the description of one type or status value, for the lists that show it beside its number
create function TypeDesc(pTable text, pColumn text, pType int) returns text
language sql as $$ select sDescription from Type where sTable = pTable and sColumn = pColumn and nType = pType $$;
create function StatusDesc(pTable text, pColumn text, pStatus int) returns text
language sql as $$ select sDescription from Status where sTable = pTable and sColumn = pColumn and nStatus = pStatus $$;

-- the types of one table and column (NULL table, column, type, enabled or system = no filter)
create function spTypeListGet(pTable text, pColumn text, pType int, pEnabled int, pSystem int)
returns table (nType int, sDescription text, sCode text, sTable text, sColumn text, sDescriptionCht text,
               sDescriptionChs text, nSort int, bEnabled boolean)
language sql as $$
  select t.nType, t.sDescription, t.sCode, t.sTable, t.sColumn, t.sDescriptionCht, t.sDescriptionChs, t.nSort, t.bEnabled
    from Type t
   where (pTable is null or t.sTable = pTable) and (pColumn is null or t.sColumn = pColumn)
     and (pType is null or t.nType = pType)
     and (pEnabled is null or t.bEnabled = (pEnabled = 1)) and (pSystem is null or t.bSystem = (pSystem = 1))
   order by t.sTable, t.sColumn, t.nSort, t.nType
$$;

-- the statuses of one table and column; pEnabled 1 = enabled ones only
create function spStatusListGet(pTable text, pColumn text, pStatus int, pEnabled int)
returns table (nStatus int, sDescription text)
language sql as $$
  select s.nStatus, s.sDescription from Status s
   where (pTable is null or s.sTable = pTable) and (pColumn is null or s.sColumn = pColumn)
     and (pStatus is null or s.nStatus = pStatus) and (pEnabled is null or pEnabled <> 1 or s.bEnabled)
   order by s.nSort, s.nStatus
$$;

-- document languages (the tblDocument nLangType types); pEnabled 1 = enabled ones only
create function spDocLangGet(pEnabled int)
returns table (nType int, sDescription text, sCode text)
language sql as $$
  select t.nType, t.sDescription, t.sCode from Type t
   where t.sTable = 'tblDocument' and t.sColumn = 'nLangType' and (pEnabled is null or pEnabled <> 1 or t.bEnabled)
   order by t.nSort, t.nType
$$;

-- parties by code (exact when pExactMatch is 1, else partial), name (partial) and types ('1;2'); code
-- and name first, the key and text of the party lists that take the first two columns
create function spPartyListGet(pPartyCode text, pPartyName text, pPartyTypeArray text, pExactMatch int)
returns table (sPartyCode text, sPartyName text, sDomainCode text, sPartyFullName text, bAllowTrade boolean, nType int,
               sTypeDesc text, sBID text, sBIC text, sAttn text, sAddressBuilding text, sAddressStreet text,
               sAddressCity text, sPhone text, sFax text, sRemark text)
language sql as $$
  select p.sPartyCode, p.sPartyName, p.sDomainCode, p.sPartyFullName, p.bAllowTrade, p.nType, t.sDescription,
         p.sBID, p.sBIC, p.sAttn, p.sAddressBuilding, p.sAddressStreet, p.sAddressCity, p.sPhone, p.sFax, p.sRemark
    from Party p left join Type t on t.sTable = 'tblParty' and t.sColumn = 'nType' and t.nType = p.nType
   where (coalesce(pPartyCode, '') = '' or case when pExactMatch = 1 then p.sPartyCode = pPartyCode
                                                else p.sPartyCode ilike '%' || pPartyCode || '%' end)
     and (coalesce(pPartyName, '') = '' or p.sPartyName ilike '%' || pPartyName || '%' or p.sPartyFullName ilike '%' || pPartyName || '%')
     and (coalesce(pPartyTypeArray, '') = '' or p.nType::text = any (string_to_array(pPartyTypeArray, ';')))
   order by p.sPartyCode
$$;

-- broker settings by broker, product and the date they are effective on
create function spBrokerSettingListGet(pSessionID text, pPartyCode text, pProductCode text, pDate date)
returns table (sPartyCode text, sProductCode text, numComm numeric, numInitMargin numeric, numMainMargin numeric,
               dtFrom date, dtTo date)
language sql as $$
  select b.sPartyCode, b.sProductCode, b.numComm, b.numInitMargin, b.numMainMargin, b.dtFrom, b.dtTo
    from BrokerSetting b
   where (pPartyCode is null or b.sPartyCode = pPartyCode) and (pProductCode is null or b.sProductCode = pProductCode)
     and (pDate is null or (b.dtFrom <= pDate and (b.dtTo is null or b.dtTo >= pDate)))
   order by b.sPartyCode, b.sProductCode, b.dtFrom
$$;

-- users by login, default branch and login pattern
create function spUserListGet(pSessionID text, pUser text, pDefaultBranchCode int, pWildcardUser text)
returns table (sUser text, sUserName text, sFirstName text, sLastName text, nBranchCode int, sBranchName text,
               nRoleID int, sRoleName text, nAccessType int, sAccessType text, nLoginFailCount int,
               bAccountLocked boolean, bIPRestrict boolean, bClientRestrict boolean, bFundRestrict boolean,
               nFundRestrict int, dtLastLogin timestamp)
language sql as $$
  select u.sLogin, concat_ws(' ', u.sFirstName, u.sLastName), u.sFirstName, u.sLastName, u.nBranchCode, b.sBranchName,
         u.nRoleID, r.sRoleName, u.nAccessType, t.sDescription, u.nLoginFailCount,
         u.bAccountLocked, u.bIPRestrict, u.bClientRestrict, u.bFundRestrict, u.bFundRestrict::int,
         (select max(s.dtLogin) from Sessions s where s.nUserID = u.nUserID)
    from Users u
    left join Branch b on b.nBranchCode = u.nBranchCode
    left join Role r on r.nRoleID = u.nRoleID
    left join Type t on t.sTable = 'tblUser' and t.sColumn = 'nAccessType' and t.nType = u.nAccessType
   where (pUser is null or u.sLogin = pUser) and (pDefaultBranchCode is null or u.nBranchCode = pDefaultBranchCode)
     and (coalesce(pWildcardUser, '') = '' or u.sLogin ilike '%' || pWildcardUser || '%')
   order by b.sBranchName, u.sLogin
$$;

-- agents by branch and code
create function spAgentListGet(pSessionID text, pBranchCode int, pAgentCode text)
returns table (sAgentCode text, nBranchCode int, sBranchName text, nStatus int, sCode text, sLoginID text,
               sFirstName text, sLastName text, sFirstNameCht text, sLastNameCht text, sDisplayName text,
               sTitle text, sSupervisor text, sEmail text, bAccountLocked boolean, dtModify timestamp,
               sModifyBy text, dtLastLogin timestamp)
language sql as $$
  select a.sAgentCode, a.nBranchCode, b.sBranchName, a.nStatus, coalesce(s.sCode, a.nStatus::text), a.sLoginID,
         a.sFirstName, a.sLastName, a.sFirstNameCht, a.sLastNameCht, concat_ws(' ', a.sFirstName, a.sLastName),
         a.sTitle, a.sSupervisor, a.sEmail, a.bAccountLocked, a.dtModify, a.sModifyBy, a.dtLastLogin
    from Agent a
    left join Branch b on b.nBranchCode = a.nBranchCode
    left join Status s on s.sTable = 'tblAgent' and s.sColumn = 'nStatus' and s.nStatus = a.nStatus
   where (pBranchCode is null or a.nBranchCode = pBranchCode) and (pAgentCode is null or a.sAgentCode = pAgentCode)
   order by a.sAgentCode
$$;

-- branches by code and name, description and company name patterns
create function spBranchListGet(pSessionID text, pBranchCode int, pWildcardBranchName text, pWildcardDescription text,
                                pWildcardCompanyName text)
returns table (nBranchCode int, sBranchName text, sBranchDescription text, sBranchCompanyName text,
               sBranchCompanyNameCht text, sBranchAddressBuilding text, sBranchAddressStreet text, sBranchAddressCity text,
               sBranchAddressBuildingCht text, sBranchAddressStreetCht text, sBranchAddressCityCht text, sPhone text,
               sFax text, sWWW text, sAdminEmail text, sLicense text, sDistChannelCode text)
language sql as $$
  select b.nBranchCode, b.sBranchName, b.sBranchDescription, b.sBranchCompanyName, b.sBranchCompanyNameCht,
         b.sBranchAddressBuilding, b.sBranchAddressStreet, b.sBranchAddressCity, b.sBranchAddressBuildingCht,
         b.sBranchAddressStreetCht, b.sBranchAddressCityCht, b.sPhone, b.sFax, b.sWWW, b.sAdminEmail, b.sLicense,
         b.sDistChannelCode
    from Branch b
   where (pBranchCode is null or b.nBranchCode = pBranchCode)
     and (coalesce(pWildcardBranchName, '') = '' or b.sBranchName ilike '%' || pWildcardBranchName || '%')
     and (coalesce(pWildcardDescription, '') = '' or b.sBranchDescription ilike '%' || pWildcardDescription || '%')
     and (coalesce(pWildcardCompanyName, '') = '' or b.sBranchCompanyName ilike '%' || pWildcardCompanyName || '%')
   order by b.nBranchCode
$$;

-- settlement account templates (one template when pID is given); a template saved without an account type reads 0
create function spSACTemplateListGet(pID int)
returns table (nID int, sName text, sPartyCode text, sSettlementAccNo text, sCcy text, bProductRestrict boolean, nAccType int)
language sql as $$
  select t.nID, t.sName, t.sPartyCode, t.sSettlementAC, t.sCcy, t.bProductRestrict <> 0, coalesce(t.nAccType, 0)
    from SACTemplate t where pID is null or t.nID = pID order by t.sName
$$;

-- clients by code, branch, status bits (1 active, 2 suspended, 4 terminated, 8 processing), type,
-- name and code patterns and agent
create function spClientListGet(pSessionID text, pDomainCode text, pClientCode text, pBranchCode int, pClientStatus int,
                                pClientType int, pWCAccountName text, pWCClientCode text, pAgentCode text)
returns table (sDomainCode text, sClientCode text, nBranchCode int, sBranchName text, sLoginID text, bPI boolean,
               nNatureType int, sNatureType text, sApplicantName text, sCorpName text, sAgentCode text, bAgentView boolean,
               sRecipient text, sRecipientCht text, sEmailPersonal text, sCcy text, dtInceptionTrade date,
               nStatus int, sStatus text, nType int, sType text, sRemark text, dtCreateTrade date, dtCreateCalTrade date,
               dtCreate timestamp, sCreateBy text, bApproved boolean, dtApprove timestamp, sApproveBy text,
               dtLastLogin timestamp, dtLastUpdate timestamp)
language sql as $$
  select c.sDomainCode, c.sClientCode, c.nBranchCode, b.sBranchName, c.sLoginID, c.bPI, c.nNatureType, tn.sDescription,
         c.sApplicantName, c.sCorpName, c.sAgentCode, c.bAgentView, c.sRecipient, c.sRecipientCht, c.sEmailPersonal,
         c.sCcy, c.dtInceptionTrade, c.nStatus, s.sDescription, c.nType, tt.sDescription, c.sRemark, c.dtCreateTrade,
         c.dtCreateCalTrade, c.dtCreate, c.sCreateBy, c.bApproved, c.dtApprove, c.sApproveBy, c.dtLastLogin, c.dtLastUpdate
    from Client c
    left join Branch b on b.nBranchCode = c.nBranchCode
    left join Status s on s.sTable = 'tblClient' and s.sColumn = 'nStatus' and s.nStatus = c.nStatus
    left join Type tt on tt.sTable = 'tblClient' and tt.sColumn = 'nType' and tt.nType = c.nType
    left join Type tn on tn.sTable = 'tblClient' and tn.sColumn = 'nNatureType' and tn.nType = c.nNatureType
   where (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
     and (pClientCode is null or c.sClientCode = pClientCode)
     and (pBranchCode is null or c.nBranchCode = pBranchCode)
     and (pClientStatus is null or (pClientStatus & (1 << (c.nStatus - 1))) <> 0)
     and (pClientType is null or c.nType = pClientType)
     and (coalesce(pWCAccountName, '') = '' or c.sApplicantName ilike '%' || pWCAccountName || '%'
          or c.sCorpName ilike '%' || pWCAccountName || '%')
     and (coalesce(pWCClientCode, '') = '' or c.sClientCode ilike '%' || pWCClientCode || '%')
     and (pAgentCode is null or c.sAgentCode = pAgentCode)
   order by c.sClientCode
$$;

-- settlement accounts of clients with parties; pTradableOnly 1 = parties that allow trade only.
-- numBalance is given below with the transaction tables (Trade > Transaction section).
create function spClientPartyAccListGet(pSessionID text, pAccNo text, pSettlementAcc text, pDomainCode text,
                                        pClientCode text, pPartyCode text, pBalanceCcy text, pTradableOnly int)
returns table (sClientCode text, sAccNo text, nTemplateID int, sTemplate text, sPartyCode text, sPartyName text,
               sPartyType text, bAllowTrade boolean, sPartyCcy text, sSettlementAccNo text, nAccType int,
               sSettlementAccType text, bProductRestrict boolean, bFeeDebiting boolean, numBalance numeric)
language sql as $$
  select a.sClientCode, a.sAccNo, a.nTemplateID, st.sName, a.sPartyCode, p.sPartyName, tp.sDescription, p.bAllowTrade,
         a.sPartyCcy, a.sSettlementAccNo, a.nAccType, ta.sDescription, a.bProductRestrict, a.bFeeDebiting, null::numeric
    from ClientPartyAcc a
    join Client c on c.sClientCode = a.sClientCode
    join Party p on p.sPartyCode = a.sPartyCode
    left join SACTemplate st on st.nID = a.nTemplateID
    left join Type tp on tp.sTable = 'tblParty' and tp.sColumn = 'nType' and tp.nType = p.nType
    left join Type ta on ta.sTable = 'tblClientPartyCcy' and ta.sColumn = 'nType' and ta.nType = a.nAccType
   where (pAccNo is null or a.sAccNo = pAccNo) and (pSettlementAcc is null or a.sSettlementAccNo = pSettlementAcc)
     and (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
     and (pClientCode is null or a.sClientCode = pClientCode) and (pPartyCode is null or a.sPartyCode = pPartyCode)
     and (pBalanceCcy is null or a.sPartyCcy = pBalanceCcy) and (pTradableOnly is null or pTradableOnly <> 1 or p.bAllowTrade)
   order by a.sClientCode, a.sPartyCode, a.sSettlementAccNo, a.sPartyCcy
$$;

-- products of a client's settlement account, with the account's details on every row:
-- pAccessibleOnly 1 = the account's products only, else every product marked bAccessible
create function spClientPartyProductListGet(pDomainCode text, pClientCode text, pAccNo text, pAccessibleOnly int)
returns table (sClientCode text, sAccNo text, sPartyCode text, nAccType int, sSettlementAccNo text, sPartyCcy text,
               bProductRestrict boolean, bFeeDebiting boolean, sProductCode text, bAccessible boolean)
language sql as $$
  select a.sClientCode, a.sAccNo, a.sPartyCode, a.nAccType, a.sSettlementAccNo, a.sPartyCcy, a.bProductRestrict,
         a.bFeeDebiting, pr.sProductCode, cp.sProductCode is not null
    from ClientPartyAcc a
    join Client c on c.sClientCode = a.sClientCode
    cross join (select sProductCode from Product union select sProductCode from ClientPartyProduct) pr
    left join ClientPartyProduct cp on cp.sAccNo = a.sAccNo and cp.sProductCode = pr.sProductCode
   where (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
     and (pClientCode is null or a.sClientCode = pClientCode) and (pAccNo is null or a.sAccNo = pAccNo)
     and (pAccessibleOnly is null or pAccessibleOnly <> 1 or cp.sProductCode is not null)
   order by pr.sProductCode
$$;

-- report filter lists, one level per pType: 1 clients, 2 custodians (parties of the clients'
-- accounts), 3 settlement accounts, 4 trading types, 5 product types, 6 products; each level takes
-- the filters of the levels before it (code ranges: NULL or '' = open end)
create function spReportCommonFilterListGet(pSessionID text, pBranchCode int, pDomainCode text,
                                            pClientCodeFrom text, pClientCodeTo text, pCustodianFrom text,
                                            pCustodianTo text, pSettlementAccNoFrom text, pSettlementAccNoTo text,
                                            pTradingType int, pProductTypeFrom int, pProductTypeTo int, pType int,
                                            pOnlyLinkedClient int, pActiveClientsOnly int)
returns table (sCode text, sDescription text)
language sql as $$
  with cl as (
    select c.* from Client c
     where (pBranchCode is null or c.nBranchCode = pBranchCode)
       and (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
       and (coalesce(pClientCodeFrom, '') = '' or c.sClientCode >= pClientCodeFrom)
       and (coalesce(pClientCodeTo, '') = '' or c.sClientCode <= pClientCodeTo)
       and (coalesce(pActiveClientsOnly, 0) = 0 or c.nStatus = 1)
  ), acc as (
    select a.* from ClientPartyAcc a join cl on cl.sClientCode = a.sClientCode
     where (coalesce(pCustodianFrom, '') = '' or a.sPartyCode >= pCustodianFrom)
       and (coalesce(pCustodianTo, '') = '' or a.sPartyCode <= pCustodianTo)
  )
  select sCode, sDescription from (
    select cl.sClientCode as sCode, coalesce(cl.sApplicantName, cl.sCorpName) as sDescription, 0 as nSort from cl
     where pType = 1 and (coalesce(pOnlyLinkedClient, 0) = 0
                          or exists (select 1 from ClientPartyAcc a where a.sClientCode = cl.sClientCode))
    union all
    select distinct acc.sPartyCode, p.sPartyName, 0 from acc join Party p on p.sPartyCode = acc.sPartyCode where pType = 2
    union all
    select distinct acc.sSettlementAccNo, acc.sSettlementAccNo, 0 from acc where pType = 3 and acc.sSettlementAccNo is not null
    union all
    select t.nType::text, t.sDescription, t.nSort from Type t
     where pType = 4 and t.sTable = 'tblProduct' and t.sColumn = 'nTradingType' and t.bEnabled
    union all
    select t.nType::text, t.sDescription, t.nSort from Type t
     where pType = 5 and t.sTable = 'tblProduct' and t.sColumn = 'nType' and t.bEnabled
       and (pTradingType is null or exists (select 1 from Product pr where pr.nType = t.nType and pr.nTradingType = pTradingType))
    union all
    select pr.sProductCode, pr.sDescription, 0 from Product pr
     where pType = 6 and (pTradingType is null or pr.nTradingType = pTradingType)
       and (pProductTypeFrom is null or pr.nType >= pProductTypeFrom) and (pProductTypeTo is null or pr.nType <= pProductTypeTo)
  ) x
  order by nSort, sCode
$$;

-- emails of a tray (1 drafts, 2 sent mail) by status, type and date (send trade date, else the
-- creation date)
create function spEmailListGet(pFrom date, pTo date, pTray int, pStatus int, pEmailtype int)
returns table (nID int, nTray int, nType int, nStatus int, sStatus text, sFrom text, sTo text, sCc text, sBcc text,
               sSubject text, sAttachment text, dtCreate timestamp, sCreateBy text, dtSent timestamp, sSentBy text,
               dtSendTrade date)
language sql as $$
  select e.nID, e.nTray, e.nType, e.nStatus, s.sDescription, e.sFrom, e.sTo, e.sCc, e.sBcc, e.sSubject, e.sAttachment,
         e.dtCreate, e.sCreateBy, e.dtSent, e.sSentBy, e.dtSendTrade
    from Email e
    left join Status s on s.sTable = case e.nTray when 1 then 'tblEmailDraft' else 'tblEmailDetail' end
                      and s.sColumn = 'nStatus' and s.nStatus = e.nStatus
   where (pTray is null or e.nTray = pTray) and (pStatus is null or e.nStatus = pStatus)
     and (pEmailtype is null or e.nType = pEmailtype)
     and (pFrom is null or coalesce(e.dtSendTrade, e.dtCreate::date) >= pFrom)
     and (pTo is null or coalesce(e.dtSendTrade, e.dtCreate::date) <= pTo)
   order by e.dtCreate desc, e.nID desc
$$;

-- releases of an application, newest first
create function spReleaseListGet(pApplicationID int)
returns table (sVersionID text, nMajorVersion int, nMinorVersion int, nPatchVersion int, dtUat date, dtLive date, sDescription text)
language sql as $$
  select concat_ws('.', r.nMajorVersion, r.nMinorVersion, r.nPatchVersion), r.nMajorVersion, r.nMinorVersion,
         r.nPatchVersion, r.dtUat, r.dtLive, r.sDescription
    from Release r where pApplicationID is null or r.nApplicationID = pApplicationID
   order by r.nMajorVersion desc, r.nMinorVersion desc, r.nPatchVersion desc
$$;

-- the detail lines of one release
create function spReleaseDetailListGet(pApplicationID int, pMajorVersion int, pMinorVersion int, pPatchVersion int)
returns table (nSeq int, sDetail text)
language sql as $$
  select d.nSeq, d.sDetail from ReleaseDetail d
   where (pApplicationID is null or d.nApplicationID = pApplicationID) and d.nMajorVersion = pMajorVersion
     and d.nMinorVersion = pMinorVersion and d.nPatchVersion = pPatchVersion
   order by d.nSeq
$$;

-- Trade, Closing Price, Day End, External Portfolio, Product and Trailer Fee Schedule screens.

-- Product: the columns the product setting screen and the trade screens read
alter table Product
  add column sMarketCode text,
  add column sDescriptionCht text,
  add column sDescriptionChs text,
  add column sFullDescription text,
  add column nSubType int,
  add column numNominalValue numeric,
  add column sSettlement text,
  add column sSafeKeeping text,
  add column nContractSize int,
  add column sUnit text,
  add column nDecimal int not null default 2,            -- amount decimals
  add column nPriceDecimal int not null default 4,
  add column nQuantityDecimal int not null default 4,    -- unit decimals
  add column nFeeRateDecimal int not null default 4,
  add column nSubAmtDecimal int not null default 2,
  add column nPriceRoundType int,
  add column nUnitRoundType int,
  add column nTotalAmtRoundType int,
  add column numMinChange numeric not null default 0,
  add column sIssuer text,
  add column nIssuerSettlementDay int,
  add column nSector int,
  add column nLocation int,
  add column nValuationType int,
  add column sValuationOther text,
  add column nCategoryType int,
  add column nFundType int,
  add column nClassType int,
  add column nRatingType int,
  add column nRiskType int,
  add column nSubscriptionFeeType int,
  add column numMinInitSubAmt numeric,
  add column numMinSubAmt numeric,
  add column numSubscriptionFeeRate numeric,
  add column numRedemptionFeeRate numeric,
  add column bOnline boolean not null default false,
  add column bOnlineSubscription boolean not null default false,
  add column sISIN text,
  add column sGuarantor text,
  add column nSettlementDeferDay int,
  add column bAuthorized boolean not null default false,
  add column nNonPISubscriberAlert int,
  add column nNonPISubscriberCap int,
  add column nYear int,
  add column nMonth int,
  add column dtSubscription date,
  add column dtFrom date,
  add column dtTo date,
  add column nSort int,
  add column nChg int not null default 0,
  add column nLockInPeriodType int,
  add column nLockInPeriodCnt int,
  add column sSeriesCode text,
  add column sMasterProductCode text,
  add column dtModify timestamp not null default now(),
  add column sModifyBy text;

create table Exchange (sExchange text primary key, sDescription text);

-- date a trade list filters on: 1 transaction, 2 settlement, 3 post date
create table ReferenceDateType (nType int primary key, sCode text not null);

create table DistChannel (
  sDistChannelCode text primary key,
  sName text not null,
  sAddress text,
  nStatus int not null default 1,
  dtCreate timestamp not null default now(),
  sCreateBy text
);

-- trailer fee payable to a distribution channel for a product at a valuation date
create table TrailerFeePayable (
  nID serial primary key,
  sDistChannelCode text references DistChannel,
  sProductCode text references Product,
  dtValuation date not null,
  numEntitledQty numeric not null,
  numMarketValue numeric not null,
  sCcy text references Currency,
  numAmount numeric not null
);

create table InstructionDividend (
  nID serial primary key,
  sProductCode text not null references Product,
  nType int not null,                   -- 1 cash, else unit dividend
  nCategoryType int,
  numAmountPerUnit numeric,
  numUnitPerLot numeric,
  numLotSize numeric,
  nRemainderHandleType int,
  dtRegistrationDate date,
  dtExDate date,
  numExDatePrice numeric not null,
  dtLastValuationDate date,
  numLastValuationPrice numeric not null,
  dtDistributionDate date,
  dtSettlementDate date,
  sNarrative text
);

create table ClosingPrice (
  sProductCode text references Product,
  dtValuation date,
  numIndicativePrice numeric,
  numBid numeric,
  numAsk numeric,
  numLast numeric,
  primary key (sProductCode, dtValuation)
);

-- closing prices read from the Lynx files, by file export date
create table LynxImport (
  dtExportDate date,
  sISINCode text,
  sCurrency text,
  numClosingPrice numeric,
  sProductCode text references Product,
  dtImport timestamp not null default now(),
  primary key (dtExportDate, sISINCode)
);
-- clients that carry a Lynx account
create table LynxClient (sClientCode text primary key, sLynxAccountNo text);

-- rows of the last cash trading import, as read from the file, with the import's message per row
create table ImportCashTradingLog (
  nID serial primary key,
  sMessage text,
  dtExportDate text, sTransactionType text, sTransactionCode text, sReferenceNumber text,
  dtTransactionDate text, dtEffectiveDate text, dtTradeDate text, dtSettlementDate text,
  sSettlementAccNo text, sClientCode text, sClientName text, sDescription text,
  sStockCode text, sBloombergCode text, sStockName text, sISINCode text,
  bdQty numeric, bdPrice numeric, sCurrency text, bdDebitAmount numeric, bdCreditAmount numeric,
  bdGrossConsideration numeric, bdBrokerage numeric,
  sFeeName1 text, bdFeeAmt1 numeric, sFeeName2 text, bdFeeAmt2 numeric, sFeeName3 text, bdFeeAmt3 numeric,
  sFeeName4 text, bdFeeAmt4 numeric, sFeeName5 text, bdFeeAmt5 numeric, sFeeName6 text, bdFeeAmt6 numeric,
  sFeeName7 text, bdFeeAmt7 numeric, sFeeName8 text, bdFeeAmt8 numeric, sFeeName9 text, bdFeeAmt9 numeric,
  sSerialNo text,
  dtModify timestamp not null default now(),
  sModify text
);

-- day-end step codes the Day End screen draws (PanelDayEndManage.refreshStepStatus)
create table DayEndStep (nDayEndStep int primary key, sDescription text not null);
-- the day-end step each branch is at
create table DayEndStatus (
  nBranchCode int primary key references Branch,
  nDayEndStep int not null references DayEndStep,
  dtModify timestamp not null default now()
);

-- external parties whose portfolio files are imported, and how their file fields map to columns
create table ClientExternalParty (sDomainCode text primary key, sDomainCodeDesc text not null);
create table ClientExternalFieldMap (
  sDomainCode text references ClientExternalParty,
  sTable text,
  sTableDesc text,
  sColumn text,
  sColumnDesc text,
  sSubKey1 text,
  sSubKey1Desc text,
  sFile text,
  sSheet text,
  sField text,
  sColumnType text,
  nColumnDecimal int,
  sColumnDateFormat text,
  bInternal boolean not null default false,
  bNullable boolean not null default true,
  sDefault text,
  nSort int not null default 0,
  primary key (sDomainCode, sTable, sColumn)
);

-- cash (nTradingType 1) and margin (2) trade orders
create table TradeOrder (
  nOrderID serial primary key,
  sTransactionCode text,
  nStatus int not null,
  nApprovalStatus int,
  sDomainCode text,
  sClientCode text,
  sAccNo text,
  sCustodianCode text,
  sSettlementAccNo text,
  sCustodianCcy text,
  sBrokerCode text,
  sExchange text,
  sProductCode text references Product,
  nTradingType int not null,
  sSide text,
  dtTransactionTrade date,
  dtSettlementTrade date,
  dtPostTrade date,
  numQuantity numeric,
  numPrice numeric,
  numCost numeric,
  numNetCost numeric,
  sRef text,
  bXtrade int not null default 0
);

-- open positions, cash (nTradingType 1) and margin (2), held from dtFrom until dtTo (null: open)
create table ClientHolding (
  nID serial primary key,
  nTradingType int not null,
  sDomainCode text,
  sClientCode text,
  sAccNo text,
  sPartyCode text,
  sSettlementAccNo text,
  sCustodianCcy text,
  sBrokerCode text,
  sExchange text,
  sProductCode text references Product,
  sSide text,
  dtTransactionTrade date,
  dtSettlementTrade date,
  numAggQuantity numeric,
  numPrice numeric,
  numCost numeric,
  dtFrom date not null,
  dtTo date
);

-- seed: the reference lists a first run needs
insert into Exchange values ('HKEX', 'Hong Kong Exchange'), ('NYSE', 'New York Stock Exchange'), ('OTC', 'Over the Counter');
insert into ReferenceDateType values (1, 'Transaction Date'), (2, 'Settlement Date'), (3, 'Post Date');
insert into DayEndStep values
(0, 'Closing price not loaded'), (1, 'Closing price loaded'), (2, 'Rollover in progress'), (4, 'Rollover completed');
insert into DayEndStatus (nBranchCode, nDayEndStep) select nBranchCode, 0 from Branch;

create function spExchangeListGet() returns table (sExchange text, sDescription text)
language sql as $$ select sExchange, sDescription from Exchange order by 1 $$;

-- products for the lists; -1/null leaves a filter open (domain, client and document language are
-- not product columns and are not applied)
create function spProductListGet(pDomainCode text, pClientCode text, pProductCode text, pExchange text,
                                 pTradingType int, pType int, pDescription text, pCategoryType int,
                                 pFundType int, pClassType int, pRatingType int, pRiskType int,
                                 pLangType int, pOnlineSubscription int)
returns table (sProductCode text, nPriceDecimal int, nSubAmtDecimal int)
language sql as $$
  select p.sProductCode, p.nPriceDecimal, p.nSubAmtDecimal from Product p
   where (nullif(pProductCode, '') is null or p.sProductCode = pProductCode)
     and (nullif(pExchange, '') is null or p.sExchange = pExchange)
     and (pTradingType is null or pTradingType = -1 or p.nTradingType = pTradingType)
     and (pType is null or pType = -1 or p.nType = pType)
     and (nullif(pDescription, '') is null or p.sDescription ilike '%' || pDescription || '%')
     and (pCategoryType is null or pCategoryType = -1 or p.nCategoryType = pCategoryType)
     and (pFundType is null or pFundType = -1 or p.nFundType = pFundType)
     and (pClassType is null or pClassType = -1 or p.nClassType = pClassType)
     and (pRatingType is null or pRatingType = -1 or p.nRatingType = pRatingType)
     and (pRiskType is null or pRiskType = -1 or p.nRiskType = pRiskType)
     and (pOnlineSubscription is null or pOnlineSubscription = -1 or p.bOnlineSubscription = (pOnlineSubscription = 1))
   order by 1
$$;

-- every product field, for Setting > Product Settings; the WC filters match part of the code or
-- description
create function spProductSearchListGet(pProductCode text, pExchange text, pTradingType int, pProductType int,
                                       pWCProductCode text, pWCDescription text)
returns table (sProductCode text, sMarketCode text, sDescription text, sDescriptionCht text, sDescriptionChs text,
               sFullDescription text, sExchange text, nTradingType int, sProductTradingType text, nType int,
               sProductType text, nSubType int, sSubType text, numNominalValue numeric, sSettlement text,
               sSafeKeeping text, sCcy text, nContractSize int, sUnit text, nDecimal int, nQuantityDecimal int,
               nFeeRateDecimal int, nSubAmtDecimal int, nPriceRoundType int, nUnitRoundType int,
               nTotalAmtRoundType int, numMinChange numeric, sIssuer text, nIssuerSettlementDay int, nSector int,
               sSector text, nLocation int, sLocation text, nValuationType int, sValuationScheduleType text,
               sValuationOther text, nCategoryType int, sCategoryType text, nRatingType int, sRatingType text,
               nRiskType int, sRiskType text, nFundType int, sFundType text, nClassType int, sClassType text,
               nSubscriptionFeeType int, numMinInitSubAmt numeric, numMinSubAmt numeric,
               numSubscriptionFeeRate numeric, numRedemptionFeeRate numeric, bOnline boolean,
               bOnlineSubscription boolean, sISIN text, sGuarantor text, nSettlementDeferDay int, bAuthorized boolean,
               nNonPISubscriberAlert int, nNonPISubscriberCap int, nYear int, nMonth int, dtSubscription date,
               dtFrom date, dtTo date, nStatus int, sStatusType text, nSort int, nChg int, nLockInPeriodType int,
               sLockInPeriodTypeCode text, nLockInPeriodCnt int, sSeriesCode text, sMasterProductCode text,
               dtModify timestamp, sModifyBy text)
language sql as $$
  select p.sProductCode, p.sMarketCode, p.sDescription, p.sDescriptionCht, p.sDescriptionChs,
         p.sFullDescription, p.sExchange, p.nTradingType, TypeDesc('tblProduct', 'nTradingType', p.nTradingType), p.nType,
         TypeDesc('tblProduct', 'nType', p.nType), p.nSubType, TypeDesc('tblProduct', 'nSubType', p.nSubType), p.numNominalValue, p.sSettlement,
         p.sSafeKeeping, p.sCcy, p.nContractSize, p.sUnit, p.nDecimal, p.nQuantityDecimal,
         p.nFeeRateDecimal, p.nSubAmtDecimal, p.nPriceRoundType, p.nUnitRoundType,
         p.nTotalAmtRoundType, p.numMinChange, p.sIssuer, p.nIssuerSettlementDay, p.nSector,
         TypeDesc('tblProduct', 'nSector', p.nSector), p.nLocation, TypeDesc('tblProduct', 'nLocation', p.nLocation), p.nValuationType,
         TypeDesc('tblProduct', 'nValuationType', p.nValuationType),
         p.sValuationOther, p.nCategoryType, TypeDesc('tblProduct', 'nCategoryType', p.nCategoryType), p.nRatingType,
         TypeDesc('tblProduct', 'nRatingType', p.nRatingType), p.nRiskType, TypeDesc('tblProduct', 'nRiskType', p.nRiskType), p.nFundType,
         TypeDesc('tblProduct', 'nFundType', p.nFundType), p.nClassType, TypeDesc('tblProduct', 'nClassType', p.nClassType),
         p.nSubscriptionFeeType, p.numMinInitSubAmt, p.numMinSubAmt,
         p.numSubscriptionFeeRate, p.numRedemptionFeeRate, p.bOnline,
         p.bOnlineSubscription, p.sISIN, p.sGuarantor, p.nSettlementDeferDay, p.bAuthorized,
         p.nNonPISubscriberAlert, p.nNonPISubscriberCap, p.nYear, p.nMonth, p.dtSubscription,
         p.dtFrom, p.dtTo, p.nStatus, StatusDesc('tblProduct', 'nStatus', p.nStatus), p.nSort, p.nChg, p.nLockInPeriodType,
         (select sCode from Type where sTable = 'tblProduct' and sColumn = 'nLockInPeriodType' and nType = p.nLockInPeriodType),
         p.nLockInPeriodCnt, p.sSeriesCode, p.sMasterProductCode,
         p.dtModify, p.sModifyBy
    from Product p
   where (nullif(pProductCode, '') is null or p.sProductCode = pProductCode)
     and (nullif(pExchange, '') is null or p.sExchange = pExchange)
     and (pTradingType is null or pTradingType = -1 or p.nTradingType = pTradingType)
     and (pProductType is null or pProductType = -1 or p.nType = pProductType)
     and (nullif(pWCProductCode, '') is null or p.sProductCode ilike '%' || pWCProductCode || '%')
     and (nullif(pWCDescription, '') is null or p.sDescription ilike '%' || pWCDescription || '%')
   order by coalesce(p.nSort, 0), p.sProductCode
$$;

-- the date types a trade list can filter on
create function spRefereceDateTypeGet() returns table (nType int, sCode text)
language sql as $$ select nType, sCode from ReferenceDateType order by 1 $$;

-- trade orders; the dates bound the date chosen by pReference (1 transaction, 2 settlement, 3 post;
-- an order without that date yet is in), pStatusArr lists statuses separated by ';', pShowXtrade 1 gives the Xtrade orders only
create function spOrderListGet(pSessionID text, pID int, pFrom date, pTo date, pReference int, pExchange text,
                               pDomainCode text, pClientCode text, pAccNo text, pCustodianCode text,
                               pCustodianCcy text, pSettlementAccNo text, pBrokerCode text, pProductCode text,
                               pTradingType int, pStatusArr text, pApprovalStatusArr text, pTransactionCode text,
                               pShowXtrade int)
returns table (nOrderID int, sTransactionCode text, nStatus int, sStatus text, sClientCode text, sAccNo text,
               sCustodianCode text, sSettlementAccNo text, sCustodianCcy text, sBrokerCode text, sExchange text,
               sProductCode text, sSide text, dtTransactionTrade date, dtSettlementTrade date, dtPostTrade date,
               numQuantity numeric, numPrice numeric, numCost numeric, numNetCost numeric, sRef text,
               nContractSize int, nDecimal int, nQuantityDecimal int, nPriceDecimal int, nAmountDecimal int)
language sql as $$
  select o.nOrderID, o.sTransactionCode, o.nStatus, StatusDesc('tblOrder', 'nStatus', o.nStatus), o.sClientCode, o.sAccNo,
         o.sCustodianCode, o.sSettlementAccNo, o.sCustodianCcy, o.sBrokerCode, o.sExchange,
         o.sProductCode, o.sSide, o.dtTransactionTrade, o.dtSettlementTrade, o.dtPostTrade,
         o.numQuantity, o.numPrice, o.numCost, o.numNetCost, o.sRef,
         p.nContractSize, p.nDecimal, p.nQuantityDecimal, p.nPriceDecimal, p.nDecimal
    from TradeOrder o left join Product p on p.sProductCode = o.sProductCode
   where (pID is null or pID = -1 or o.nOrderID = pID)
     and (pFrom is null or coalesce(case pReference when 2 then o.dtSettlementTrade when 3 then o.dtPostTrade
                                                    else o.dtTransactionTrade end >= pFrom, true))
     and (pTo is null or coalesce(case pReference when 2 then o.dtSettlementTrade when 3 then o.dtPostTrade
                                                  else o.dtTransactionTrade end <= pTo, true))
     and (nullif(pExchange, '') is null or o.sExchange = pExchange)
     and (nullif(pDomainCode, '') is null or o.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or o.sClientCode = pClientCode)
     and (nullif(pAccNo, '') is null or o.sAccNo = pAccNo)
     and (nullif(pCustodianCode, '') is null or o.sCustodianCode = pCustodianCode)
     and (nullif(pCustodianCcy, '') is null or o.sCustodianCcy = pCustodianCcy)
     and (nullif(pSettlementAccNo, '') is null or o.sSettlementAccNo = pSettlementAccNo)
     and (nullif(pBrokerCode, '') is null or o.sBrokerCode = pBrokerCode)
     and (nullif(pProductCode, '') is null or o.sProductCode = pProductCode)
     and (pTradingType is null or pTradingType = -1 or o.nTradingType = pTradingType)
     and (nullif(pStatusArr, '') is null or o.nStatus::text = any (string_to_array(pStatusArr, ';')))
     and (nullif(pApprovalStatusArr, '') is null or o.nApprovalStatus::text = any (string_to_array(pApprovalStatusArr, ';')))
     and (nullif(pTransactionCode, '') is null or o.sTransactionCode = pTransactionCode)
     and o.bXtrade = coalesce(pShowXtrade, 0)
   order by o.dtTransactionTrade desc, o.nOrderID desc
$$;

-- cash positions open at pDate
create function spClientCashHoldingGet(pSessionID text, pDate date, pExchange text, pDomainCode text,
                                       pClientCode text, pAccNo text, pCustodianCode text, pCustodianCcy text,
                                       pSettlementAccNo text, pProductCode text)
returns table (sClientCode text, sPartyCode text, sSettlementAccNo text, sCustodianCcy text, sExchange text,
               sProductCode text, numAggQuantity numeric, numAvgCost numeric, numCost numeric,
               nBalanceDecimal int, nAmountDecimal int)
language sql as $$
  select h.sClientCode, h.sPartyCode, h.sSettlementAccNo, h.sCustodianCcy, h.sExchange,
         h.sProductCode, h.numAggQuantity, h.numCost / nullif(h.numAggQuantity, 0), h.numCost,
         p.nQuantityDecimal, p.nDecimal
    from ClientHolding h left join Product p on p.sProductCode = h.sProductCode
   where h.nTradingType = 1
     and h.dtFrom <= coalesce(pDate, current_date) and (h.dtTo is null or h.dtTo > coalesce(pDate, current_date))
     and (nullif(pExchange, '') is null or h.sExchange = pExchange)
     and (nullif(pDomainCode, '') is null or h.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or h.sClientCode = pClientCode)
     and (nullif(pAccNo, '') is null or h.sAccNo = pAccNo)
     and (nullif(pCustodianCode, '') is null or h.sPartyCode = pCustodianCode)
     and (nullif(pCustodianCcy, '') is null or h.sCustodianCcy = pCustodianCcy)
     and (nullif(pSettlementAccNo, '') is null or h.sSettlementAccNo = pSettlementAccNo)
     and (nullif(pProductCode, '') is null or h.sProductCode = pProductCode)
   order by h.sClientCode, h.sProductCode
$$;

-- margin positions open at pDate, one row per position
create function spClientMarginHoldingGet(pSessionID text, pDate date, pExchange text, pDomainCode text,
                                         pClientCode text, pAccNo text, pCustodianCode text, pCustodianCcy text,
                                         pSettlementAccNo text, pProductCode text)
returns table (nID int, sClientCode text, sPartyCode text, sSettlementAccNo text, sCustodianCcy text,
               sBrokerCode text, sExchange text, sProductCode text, sSide text, dtTransactionTrade date,
               dtSettlementTrade date, nContractSize int, numAggQuantity numeric, numPrice numeric,
               nBalanceDecimal int, nAmountDecimal int)
language sql as $$
  select h.nID, h.sClientCode, h.sPartyCode, h.sSettlementAccNo, h.sCustodianCcy,
         h.sBrokerCode, h.sExchange, h.sProductCode, h.sSide, h.dtTransactionTrade,
         h.dtSettlementTrade, p.nContractSize, h.numAggQuantity, h.numPrice,
         p.nQuantityDecimal, p.nDecimal
    from ClientHolding h left join Product p on p.sProductCode = h.sProductCode
   where h.nTradingType = 2
     and h.dtFrom <= coalesce(pDate, current_date) and (h.dtTo is null or h.dtTo > coalesce(pDate, current_date))
     and (nullif(pExchange, '') is null or h.sExchange = pExchange)
     and (nullif(pDomainCode, '') is null or h.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or h.sClientCode = pClientCode)
     and (nullif(pAccNo, '') is null or h.sAccNo = pAccNo)
     and (nullif(pCustodianCode, '') is null or h.sPartyCode = pCustodianCode)
     and (nullif(pCustodianCcy, '') is null or h.sCustodianCcy = pCustodianCcy)
     and (nullif(pSettlementAccNo, '') is null or h.sSettlementAccNo = pSettlementAccNo)
     and (nullif(pProductCode, '') is null or h.sProductCode = pProductCode)
   order by h.dtTransactionTrade, h.nID
$$;

-- dividend instructions; the date pairs bound the registration and the distribution date
create function spInstructionDividendListGet(pSessionID text, pID int, pRegistrationFrom date, pRegistrationTo date,
                                             pDistributionFrom date, pDistributionTo date, pProductCode text)
returns table (nID int, sProductCode text, nType int, sType text, nCategoryType int, sCategoryType text,
               dtRegistrationDate date, dtExDate date, dtLastValuationDate date, dtDistributionDate date,
               dtSettlementDate date, numAmountPerUnit numeric, numUnitPerLot numeric, numLotSize numeric,
               nRemainderHandleType int, sRemainderHandleType text, numExDatePrice numeric,
               numLastValuationPrice numeric, sNarrative text, nBalanceDecimal int, nAmountDecimal int,
               nUnitDecimal int)
language sql as $$
  select d.nID, d.sProductCode, d.nType, TypeDesc('tblInstructionDividend', 'nType', d.nType),
         d.nCategoryType, TypeDesc('tblInstructionDividend', 'nCategoryType', d.nCategoryType),
         d.dtRegistrationDate, d.dtExDate, d.dtLastValuationDate, d.dtDistributionDate,
         d.dtSettlementDate, d.numAmountPerUnit, d.numUnitPerLot, d.numLotSize,
         d.nRemainderHandleType, TypeDesc('tblInstructionDividend', 'nRemainderHandleType', d.nRemainderHandleType),
         d.numExDatePrice,
         d.numLastValuationPrice, d.sNarrative, p.nSubAmtDecimal, p.nPriceDecimal, p.nQuantityDecimal
    from InstructionDividend d join Product p on p.sProductCode = d.sProductCode
   where (pID is null or pID = -1 or d.nID = pID)
     and (pRegistrationFrom is null or d.dtRegistrationDate >= pRegistrationFrom)
     and (pRegistrationTo is null or d.dtRegistrationDate <= pRegistrationTo)
     and (pDistributionFrom is null or d.dtDistributionDate >= pDistributionFrom)
     and (pDistributionTo is null or d.dtDistributionDate <= pDistributionTo)
     and (nullif(pProductCode, '') is null or d.sProductCode = pProductCode)
   order by d.dtDistributionDate desc, d.nID desc
$$;

-- distribution channels; the wildcard filters match part of the code, name or address
create function spDistChannelListGet(pSessionID text, pDistChannelCode text, pWildcardDistChannelCode text,
                                     pWildcardName text, pWildcardAddress text, pStatus int)
returns table (sDistChannelCode text, sName text, sAddress text, nStatus int, sStatus text,
               dtCreate timestamp, sCreateBy text)
language sql as $$
  select c.sDistChannelCode, c.sName, c.sAddress, c.nStatus, StatusDesc('tblDistChannel', 'nStatus', c.nStatus), c.dtCreate, c.sCreateBy
    from DistChannel c
   where (nullif(pDistChannelCode, '') is null or c.sDistChannelCode = pDistChannelCode)
     and (nullif(pWildcardDistChannelCode, '') is null or c.sDistChannelCode ilike '%' || pWildcardDistChannelCode || '%')
     and (nullif(pWildcardName, '') is null or c.sName ilike '%' || pWildcardName || '%')
     and (nullif(pWildcardAddress, '') is null or c.sAddress ilike '%' || pWildcardAddress || '%')
     and (pStatus is null or pStatus = -1 or c.nStatus = pStatus)
   order by 1
$$;

-- trailer fees payable with valuation dates from pFrom to pTo
create function spTrailerFeePayableListGet(pSessionID text, pDistChannelCode text, pProductCode text,
                                           pFrom date, pTo date)
returns table (sDistChannelCode text, sProductCode text, dtValuation date, numEntitledQty numeric,
               nUnitDecimal int, numMarketValue numeric, sCcy text, numAmount numeric, nCcyDecimal int)
language sql as $$
  select t.sDistChannelCode, t.sProductCode, t.dtValuation, t.numEntitledQty,
         p.nQuantityDecimal, t.numMarketValue, t.sCcy, t.numAmount, c.nDecimal
    from TrailerFeePayable t join Product p on p.sProductCode = t.sProductCode
    join Currency c on c.sCcy = t.sCcy
   where (nullif(pDistChannelCode, '') is null or t.sDistChannelCode = pDistChannelCode)
     and (nullif(pProductCode, '') is null or t.sProductCode = pProductCode)
     and (pFrom is null or t.dtValuation >= pFrom)
     and (pTo is null or t.dtValuation <= pTo)
   order by t.dtValuation desc, t.sDistChannelCode, t.sProductCode
$$;

-- closing price of every active product: at pDate, or with pLastTrade 1 the latest before pDate
create function spClosingPriceGet(pDate date, pLastTrade int)
returns table (sProductCode text, dtValuation date, numLast numeric, numIndicativePrice numeric,
               nPriceDecimal int, nDecimal int, numMinChange numeric)
language sql as $$
  select p.sProductCode, cp.dtValuation, cp.numLast, cp.numIndicativePrice, p.nPriceDecimal, p.nDecimal, p.numMinChange
    from Product p
    left join lateral (
      select c.dtValuation, c.numLast, c.numIndicativePrice from ClosingPrice c
       where c.sProductCode = p.sProductCode
         and (case when pLastTrade = 1 then c.dtValuation < pDate else c.dtValuation = pDate end)
       order by c.dtValuation desc limit 1
    ) cp on true
   where p.nStatus = 1
   order by 1
$$;

-- export date of the latest Lynx file imported
create function spLynxLastImportDateGet() returns table (dtLastImportDate date)
language sql as $$ select max(dtExportDate) from LynxImport $$;

create function spLynxClientGet() returns table (sClientCode text, sLynxAccountNo text)
language sql as $$ select sClientCode, sLynxAccountNo from LynxClient order by 1 $$;

-- the rows of the last cash trading import with their messages
create function spImportCashTradingLogGet()
returns table (sMessage text, dtExportDate text, sTransactionType text, sTransactionCode text, sReferenceNumber text,
               dtTransactionDate text, dtEffectiveDate text, dtTradeDate text, dtSettlementDate text,
               sSettlementAccNo text, sClientCode text, sClientName text, sDescription text, sStockCode text,
               sBloombergCode text, sStockName text, sISINCode text, bdQty numeric, bdPrice numeric, sCurrency text,
               bdDebitAmount numeric, bdCreditAmount numeric, bdGrossConsideration numeric, bdBrokerage numeric,
               sFeeName1 text, bdFeeAmt1 numeric, sFeeName2 text, bdFeeAmt2 numeric, sFeeName3 text, bdFeeAmt3 numeric,
               sFeeName4 text, bdFeeAmt4 numeric, sFeeName5 text, bdFeeAmt5 numeric, sFeeName6 text, bdFeeAmt6 numeric,
               sFeeName7 text, bdFeeAmt7 numeric, sFeeName8 text, bdFeeAmt8 numeric, sFeeName9 text, bdFeeAmt9 numeric,
               sSerialNo text, dtModify text, sModify text)
language sql as $$
  select sMessage, dtExportDate, sTransactionType, sTransactionCode, sReferenceNumber,
         dtTransactionDate, dtEffectiveDate, dtTradeDate, dtSettlementDate,
         sSettlementAccNo, sClientCode, sClientName, sDescription, sStockCode,
         sBloombergCode, sStockName, sISINCode, bdQty, bdPrice, sCurrency,
         bdDebitAmount, bdCreditAmount, bdGrossConsideration, bdBrokerage,
         sFeeName1, bdFeeAmt1, sFeeName2, bdFeeAmt2, sFeeName3, bdFeeAmt3,
         sFeeName4, bdFeeAmt4, sFeeName5, bdFeeAmt5, sFeeName6, bdFeeAmt6,
         sFeeName7, bdFeeAmt7, sFeeName8, bdFeeAmt8, sFeeName9, bdFeeAmt9,
         sSerialNo, to_char(dtModify, 'YYYY-MM-DD HH24:MI:SS'), sModify
    from ImportCashTradingLog order by nID
$$;

-- the day-end step (DayEndStep) of the session's branch; with no session, of the first branch.
-- Step 0 reads as 1 (closing price loaded) once closing prices are saved for the branch's trade date.
create function spDayEndStepCheck(pMLDE text) returns int
language sql as $$
  select case when d.nDayEndStep = 0 and exists (select 1 from ClosingPrice c where c.dtValuation = b.dtTradeDate)
              then 1 else d.nDayEndStep end
    from DayEndStatus d join Branch b on b.nBranchCode = d.nBranchCode
   where pMLDE is null or d.nBranchCode = (select s.nBranchCode from Sessions s where s.sSessionID = pMLDE)
   order by d.nBranchCode limit 1
$$;

-- external parties that have field maps matching the filters
create function spClientExternalPartyListGet(pDomainCode text, pDomainCodeDesc text, pTable text, pTableDesc text,
                                             pColumn text, pColumnDesc text, pSubKey1 text, pSubKey1Desc text)
returns table (sDomainCode text, sDomainCodeDesc text)
language sql as $$
  select distinct e.sDomainCode, e.sDomainCodeDesc
    from ClientExternalParty e join ClientExternalFieldMap m on m.sDomainCode = e.sDomainCode
   where (nullif(pDomainCode, '') is null or e.sDomainCode = pDomainCode)
     and (nullif(pDomainCodeDesc, '') is null or e.sDomainCodeDesc = pDomainCodeDesc)
     and (nullif(pTable, '') is null or m.sTable = pTable)
     and (nullif(pTableDesc, '') is null or m.sTableDesc = pTableDesc)
     and (nullif(pColumn, '') is null or m.sColumn = pColumn)
     and (nullif(pColumnDesc, '') is null or m.sColumnDesc = pColumnDesc)
     and (nullif(pSubKey1, '') is null or m.sSubKey1 = pSubKey1)
     and (nullif(pSubKey1Desc, '') is null or m.sSubKey1Desc = pSubKey1Desc)
   order by 1
$$;

-- field maps of the external parties, in column order
create function spClientExternalFieldMapListGet(pDomainCode text, pDomainCodeDesc text, pTable text, pTableDesc text,
                                                pColumn text, pColumnDesc text, pSubKey1 text, pSubKey1Desc text)
returns table (sDomainCode text, sDomainCodeDesc text, sTable text, sTableDesc text, sColumn text, sColumnDesc text,
               sSubKey1 text, sSubKey1Desc text, sFile text, sSheet text, sField text, sColumnType text,
               nColumnDecimal int, sColumnDateFormat text, bInternal boolean, bNullable boolean, sDefault text)
language sql as $$
  select m.sDomainCode, e.sDomainCodeDesc, m.sTable, m.sTableDesc, m.sColumn, m.sColumnDesc,
         m.sSubKey1, m.sSubKey1Desc, m.sFile, m.sSheet, m.sField, m.sColumnType,
         m.nColumnDecimal, m.sColumnDateFormat, m.bInternal, m.bNullable, m.sDefault
    from ClientExternalFieldMap m join ClientExternalParty e on e.sDomainCode = m.sDomainCode
   where (nullif(pDomainCode, '') is null or m.sDomainCode = pDomainCode)
     and (nullif(pDomainCodeDesc, '') is null or e.sDomainCodeDesc = pDomainCodeDesc)
     and (nullif(pTable, '') is null or m.sTable = pTable)
     and (nullif(pTableDesc, '') is null or m.sTableDesc = pTableDesc)
     and (nullif(pColumn, '') is null or m.sColumn = pColumn)
     and (nullif(pColumnDesc, '') is null or m.sColumnDesc = pColumnDesc)
     and (nullif(pSubKey1, '') is null or m.sSubKey1 = pSubKey1)
     and (nullif(pSubKey1Desc, '') is null or m.sSubKey1Desc = pSubKey1Desc)
   order by m.sDomainCode, m.sTable, m.nSort, m.sColumn
$$;

-- External Portfolio > Account Management: one external party (a custodian whose statement files
-- are imported) with its field maps for the four grids, the statement tables those maps name and
-- the external-to-internal account mapping.

-- cash balances of a statement, one row per external account on a statement date
create table tblClientExternalBalance (
  sDomainCode text references ClientExternalParty,
  dtDate date,                      -- statement date (the date the file was imported for)
  sClientCode text,                 -- the client's code at the external party
  sAccNo text,
  sCcy text,
  numBalance numeric,
  primary key (sDomainCode, dtDate, sClientCode, sAccNo)
);
-- holdings of a statement, one row per product of an external client on a statement date
create table tblClientExternalHolding (
  sDomainCode text references ClientExternalParty,
  dtDate date,
  sClientCode text,
  sProductCode text,
  sProductName text,
  sCcy text,
  numQty numeric,
  numPrice numeric,
  numMarketValue numeric,
  primary key (sDomainCode, dtDate, sClientCode, sProductCode)
);
-- cash movements of a statement
create table tblClientExternalCashTrans (
  nID serial primary key,
  sDomainCode text references ClientExternalParty,
  dtDate date,
  sClientCode text,
  sAccNo text,
  dtValueDate date,
  sDescription text,
  sCcy text,
  numAmount numeric
);
-- trades of a statement
create table tblClientExternalInvestmentTrans (
  nID serial primary key,
  sDomainCode text references ClientExternalParty,
  dtDate date,
  sClientCode text,
  dtTradeDate date,
  sTransType text,
  sProductCode text,
  sCcy text,
  numQty numeric,
  numPrice numeric,
  numAmount numeric
);
-- the internal client an external party's client code belongs to
create table ClientExternalAccountMapping (
  sDomainCode text references ClientExternalParty,
  sExternalClientCode text,
  sInternalClientCode text references Client,
  dtModify timestamp not null default now(),
  sModify text,
  primary key (sDomainCode, sExternalClientCode)
);

-- seed: one custodian and how the columns of its four statement files (CSV; sSheet for the Excel
-- form) map to the table columns. sColumnType names the file's type as the import converts it
-- (varchar/nvarchar, numeric, int, smalldatetime with sColumnDateFormat, a Java date pattern).
-- File columns are not nullable, so the import requires their header (sField). The party and
-- statement date are not in the files: they are filled on import from the screen's party
-- (Input.PartyCode, which gives the party's description) and date (Input.Date); the date is
-- internal, so its grid column is hidden.
insert into ClientExternalParty values ('GCUST', 'Global Custodian');
insert into ClientExternalFieldMap (sDomainCode, sTable, sTableDesc, sFile, sSheet, nSort, sColumn, sColumnDesc,
                                    sField, sColumnType, nColumnDecimal, sColumnDateFormat, bInternal, bNullable, sDefault)
select 'GCUST', t.sTable, t.sTableDesc, t.sFile, t.sSheet, c.nSort, c.sColumn, c.sColumnDesc,
       c.sField, c.sColumnType, c.nColumnDecimal, c.sColumnDateFormat, c.bInternal, false, c.sDefault
  from (values ('tblClientExternalBalance', 'Balance', 'balance.csv', 'Balance'),
               ('tblClientExternalHolding', 'Holding', 'holding.csv', 'Holding'),
               ('tblClientExternalCashTrans', 'Cash Transaction', 'cash_transaction.csv', 'Cash Transaction'),
               ('tblClientExternalInvestmentTrans', 'Investment Transaction', 'investment_transaction.csv',
                'Investment Transaction')) t (sTable, sTableDesc, sFile, sSheet)
  join (values
   ('tblClientExternalBalance', 1, 'sDomainCodeDesc', 'Party', null, 'nvarchar', null, null, false, 'Input.PartyCode'),
   ('tblClientExternalBalance', 2, 'dtDate', 'Statement Date', null, 'smalldatetime', null, 'yyyy-MM-dd', true, 'Input.Date'),
   ('tblClientExternalBalance', 3, 'sClientCode', 'Client Code', 'Client No', 'varchar', null, null, false, null),
   ('tblClientExternalBalance', 4, 'sAccNo', 'Account No', 'Account No', 'varchar', null, null, false, null),
   ('tblClientExternalBalance', 5, 'sCcy', 'Currency', 'Currency', 'varchar', null, null, false, null),
   ('tblClientExternalBalance', 6, 'numBalance', 'Balance', 'Ledger Balance', 'numeric', 2, null, false, null),

   ('tblClientExternalHolding', 1, 'sDomainCodeDesc', 'Party', null, 'nvarchar', null, null, false, 'Input.PartyCode'),
   ('tblClientExternalHolding', 2, 'dtDate', 'Statement Date', null, 'smalldatetime', null, 'yyyy-MM-dd', true, 'Input.Date'),
   ('tblClientExternalHolding', 3, 'sClientCode', 'Client Code', 'Client No', 'varchar', null, null, false, null),
   ('tblClientExternalHolding', 4, 'sProductCode', 'Product Code', 'Security Code', 'varchar', null, null, false, null),
   ('tblClientExternalHolding', 5, 'sProductName', 'Product Name', 'Security Name', 'nvarchar', null, null, false, null),
   ('tblClientExternalHolding', 6, 'sCcy', 'Currency', 'Currency', 'varchar', null, null, false, null),
   ('tblClientExternalHolding', 7, 'numQty', 'Quantity', 'Quantity', 'numeric', 4, null, false, null),
   ('tblClientExternalHolding', 8, 'numPrice', 'Price', 'Price', 'numeric', 6, null, false, null),
   ('tblClientExternalHolding', 9, 'numMarketValue', 'Market Value', 'Market Value', 'numeric', 2, null, false, null),

   ('tblClientExternalCashTrans', 1, 'sDomainCodeDesc', 'Party', null, 'nvarchar', null, null, false, 'Input.PartyCode'),
   ('tblClientExternalCashTrans', 2, 'dtDate', 'Statement Date', null, 'smalldatetime', null, 'yyyy-MM-dd', true, 'Input.Date'),
   ('tblClientExternalCashTrans', 3, 'sClientCode', 'Client Code', 'Client No', 'varchar', null, null, false, null),
   ('tblClientExternalCashTrans', 4, 'sAccNo', 'Account No', 'Account No', 'varchar', null, null, false, null),
   ('tblClientExternalCashTrans', 5, 'dtValueDate', 'Value Date', 'Value Date', 'smalldatetime', null, 'dd/MM/yyyy', false, null),
   ('tblClientExternalCashTrans', 6, 'sDescription', 'Description', 'Narrative', 'nvarchar', null, null, false, null),
   ('tblClientExternalCashTrans', 7, 'sCcy', 'Currency', 'Currency', 'varchar', null, null, false, null),
   ('tblClientExternalCashTrans', 8, 'numAmount', 'Amount', 'Amount', 'numeric', 2, null, false, null),

   ('tblClientExternalInvestmentTrans', 1, 'sDomainCodeDesc', 'Party', null, 'nvarchar', null, null, false, 'Input.PartyCode'),
   ('tblClientExternalInvestmentTrans', 2, 'dtDate', 'Statement Date', null, 'smalldatetime', null, 'yyyy-MM-dd', true, 'Input.Date'),
   ('tblClientExternalInvestmentTrans', 3, 'sClientCode', 'Client Code', 'Client No', 'varchar', null, null, false, null),
   ('tblClientExternalInvestmentTrans', 4, 'dtTradeDate', 'Trade Date', 'Trade Date', 'smalldatetime', null, 'dd/MM/yyyy', false, null),
   ('tblClientExternalInvestmentTrans', 5, 'sTransType', 'Transaction Type', 'Transaction Type', 'varchar', null, null, false, null),
   ('tblClientExternalInvestmentTrans', 6, 'sProductCode', 'Product Code', 'Security Code', 'varchar', null, null, false, null),
   ('tblClientExternalInvestmentTrans', 7, 'sCcy', 'Currency', 'Currency', 'varchar', null, null, false, null),
   ('tblClientExternalInvestmentTrans', 8, 'numQty', 'Quantity', 'Quantity', 'numeric', 4, null, false, null),
   ('tblClientExternalInvestmentTrans', 9, 'numPrice', 'Price', 'Price', 'numeric', 6, null, false, null),
   ('tblClientExternalInvestmentTrans', 10, 'numAmount', 'Net Amount', 'Net Amount', 'numeric', 2, null, false, null)
  ) c (sTable, nSort, sColumn, sColumnDesc, sField, sColumnType, nColumnDecimal, sColumnDateFormat, bInternal, sDefault)
    on c.sTable = t.sTable;

-- rows of one statement table (pTable, a field-map sTable) of the external parties: by external
-- party and client code, or by the internal client they are mapped to and its domain; pSubKey1 has
-- no column to filter. The result columns are quoted because ExternalPortfolio.setData matches
-- them against the field maps' sColumn with case; a table leaves the others' columns null.
create function spClientExternalEquityListGet(pInternalDomainCode text, pInternalClientCode text,
                                              pExternalDomainCode text, pExternalClientCode text, pDate date,
                                              pTable text, pSubKey1 text)
returns table ("sTable" text, "sDomainCode" text, "sDomainCodeDesc" text, "dtDate" date, "sClientCode" text,
               "sAccNo" text, "sProductCode" text, "sProductName" text, "sTransType" text, "dtTradeDate" date,
               "dtValueDate" date, "sDescription" text, "sCcy" text, "numQty" numeric, "numPrice" numeric,
               "numBalance" numeric, "numMarketValue" numeric, "numAmount" numeric)
language sql as $$
  with r as (
    select 'tblClientExternalBalance' as sTable, sDomainCode, dtDate, sClientCode, sAccNo,
           null::text as sProductCode, null::text as sProductName, null::text as sTransType,
           null::date as dtTradeDate, null::date as dtValueDate, null::text as sDescription, sCcy,
           null::numeric as numQty, null::numeric as numPrice, numBalance, null::numeric as numMarketValue,
           null::numeric as numAmount, null::int as nID
      from tblClientExternalBalance
    union all
    select 'tblClientExternalHolding', sDomainCode, dtDate, sClientCode, null, sProductCode, sProductName, null,
           null, null, null, sCcy, numQty, numPrice, null, numMarketValue, null, null
      from tblClientExternalHolding
    union all
    select 'tblClientExternalCashTrans', sDomainCode, dtDate, sClientCode, sAccNo, null, null, null,
           null, dtValueDate, sDescription, sCcy, null, null, null, null, numAmount, nID
      from tblClientExternalCashTrans
    union all
    select 'tblClientExternalInvestmentTrans', sDomainCode, dtDate, sClientCode, null, sProductCode, null, sTransType,
           dtTradeDate, null, null, sCcy, numQty, numPrice, null, null, numAmount, nID
      from tblClientExternalInvestmentTrans
  )
  select r.sTable, r.sDomainCode, e.sDomainCodeDesc, r.dtDate, r.sClientCode,
         r.sAccNo, r.sProductCode, r.sProductName, r.sTransType, r.dtTradeDate,
         r.dtValueDate, r.sDescription, r.sCcy, r.numQty, r.numPrice,
         r.numBalance, r.numMarketValue, r.numAmount
    from r join ClientExternalParty e on e.sDomainCode = r.sDomainCode
    left join ClientExternalAccountMapping m on m.sDomainCode = r.sDomainCode and m.sExternalClientCode = r.sClientCode
    left join Client c on c.sClientCode = m.sInternalClientCode
   where (nullif(pTable, '') is null or lower(r.sTable) = lower(pTable))
     and (nullif(pExternalDomainCode, '') is null or r.sDomainCode = pExternalDomainCode)
     and (nullif(pExternalClientCode, '') is null or r.sClientCode = pExternalClientCode)
     and (pDate is null or r.dtDate = pDate)
     and (nullif(pInternalClientCode, '') is null or m.sInternalClientCode = pInternalClientCode)
     and (nullif(pInternalDomainCode, '') is null or c.sDomainCode = pInternalDomainCode)
   order by r.sDomainCode, r.dtDate, r.sClientCode, r.sAccNo, r.sProductCode, r.dtTradeDate, r.dtValueDate, r.nID
$$;

-- the client codes of an external party (those in its statements or already mapped) and the
-- internal client each is mapped to (null while unmapped)
create function spClientExternalAccountMappingListGet(pDomainCode text)
returns table (sDomainCode text, sDomainCodeDesc text, sExternalClientCode text, sInternalClientCode text)
language sql as $$
  with a as (
    select sDomainCode, sClientCode from tblClientExternalBalance
    union select sDomainCode, sClientCode from tblClientExternalHolding
    union select sDomainCode, sClientCode from tblClientExternalCashTrans
    union select sDomainCode, sClientCode from tblClientExternalInvestmentTrans
    union select sDomainCode, sExternalClientCode from ClientExternalAccountMapping
  )
  select a.sDomainCode, e.sDomainCodeDesc, a.sClientCode, m.sInternalClientCode
    from a join ClientExternalParty e on e.sDomainCode = a.sDomainCode
    left join ClientExternalAccountMapping m on m.sDomainCode = a.sDomainCode and m.sExternalClientCode = a.sClientCode
   where nullif(pDomainCode, '') is null or a.sDomainCode = pDomainCode
   order by a.sDomainCode, a.sClientCode
$$;

-- Tickets the report server stand-in answers at reportHost/?ticket=CODE: a report URI
-- (spTicketAdd) or a file kept under the application server's files folder (document tickets)
create table Ticket (
  sTicketCode text primary key,
  sUserName text,
  sUri text,
  sFilePath text,
  nApplicationID int,
  dtExpiry timestamp not null
);

-- a login ID made from the given initials that no user, agent (type 3) or client (type 2) holds:
-- the initials themselves when free, else the initials followed by the first free number
create function spRandomLoginIDGet(pType int, pLoginID text) returns table (sLoginID text)
language sql as $$
  select c from (select pLoginID as c, 0 as n union all select pLoginID || g, g from generate_series(1, 9999) g) t
   where not exists (select 1 from Users u where lower(u.sLogin) = lower(t.c))
     and not exists (select 1 from Agent a where lower(a.sLoginID) = lower(t.c))
     and not exists (select 1 from Client cl where lower(cl.sLoginID) = lower(t.c))
   order by n limit 1
$$;

-- Day End > Process (PanelDayEndManage, DayEndWorker) and External Portfolio > Account Management
-- (PanelExternalPortfolioAccountManagement, PanelExternalPortfolioAccountMapping, ExternalPortfolio,
-- ExternalPortfolioWorker): the day end of a branch rolls its trade date over to the next trade
-- date and opens the market again; an external party's client codes are mapped to clients and its
-- statement files (balances, holdings, cash and investment transactions) are saved.

-- the next trade date the day end moves to, as MM/dd/yyyy (first branch, as spDayEndStepCheck with
-- no session): the weekday after the trade date; once the rollover has started (step 2 or later)
-- the date it rolled over to, which is the branch's trade date by then
create function spDayEndNextTradeDateFind() returns text
language sql as $$
  select to_char(case when d.nDayEndStep >= 2 then b.dtTradeDate
                      else (select min(g)::date from generate_series(b.dtTradeDate + 1, b.dtTradeDate + 7, interval '1 day') g
                             where extract(isodow from g) < 6) end, 'MM/DD/YYYY')
    from DayEndStatus d join Branch b on b.nBranchCode = d.nBranchCode
   order by d.nBranchCode limit 1
$$;

-- Step 1 (rollover) of the session's branch: its trade date becomes pNextTradeDate and the day end
-- stands at step 4 (rollover completed) until the market is activated. Codes (getRolloverResult):
-- 1 done, 10 invalid session, 12/13 a Saturday/Sunday (unless pEnforced = 1), 15 not at step 1
-- (closing price loaded; a second rollover is refused here), 16 not after the trade date.
-- pFlag is the client's trailing 0.
create function spDayEndStart(pSession text, pNextTradeDate date, pEnforced int, pFlag int) returns int
language plpgsql as $$
declare
  nBranch int;
  dtTrade date;
begin
  select s.nBranchCode, b.dtTradeDate into nBranch, dtTrade
    from Sessions s join Branch b on b.nBranchCode = s.nBranchCode where s.sSessionID = pSession;
  if not found then
    return 10;
  end if;
  if spDayEndStepCheck(pSession) <> 1 then
    return 15;
  end if;
  if pNextTradeDate is null or pNextTradeDate <= dtTrade then
    return 16;
  end if;
  if coalesce(pEnforced, 0) <> 1 and extract(isodow from pNextTradeDate) = 6 then
    return 12;
  end if;
  if coalesce(pEnforced, 0) <> 1 and extract(isodow from pNextTradeDate) = 7 then
    return 13;
  end if;
  update Branch set dtTradeDate = pNextTradeDate where nBranchCode = nBranch;
  update DayEndStatus set nDayEndStep = 4, dtModify = now() where nBranchCode = nBranch;
  return 1;
end $$;

-- Step 2 (open market) of the session's branch: after a rollover the day end goes back to step 0
-- (closing price not loaded) for the new trade date. Codes (getActivateMarketResult): 1 done,
-- 10 invalid session, 11 no rollover completed. pFlag is the client's trailing 0.
create function spDayEndMarketActivate(pSession text, pFlag int) returns int
language plpgsql as $$
declare
  nBranch int;
begin
  select s.nBranchCode into nBranch from Sessions s where s.sSessionID = pSession;
  if not found then
    return 10;
  end if;
  if spDayEndStepCheck(pSession) <> 4 then
    return 11;
  end if;
  update DayEndStatus set nDayEndStep = 0, dtModify = now() where nBranchCode = nBranch;
  return 1;
end $$;

-- rows of a statement grid as the client sends them (GESTable.getXML: <table><row><Col>value</Col>
-- ...</row></table>, each element named by a grid column, i.e. a field map's sColumnDesc without
-- spaces, brackets and slashes), one JSON object a row keyed by the field maps' column names
create function ClientExternalStatementRows(pDomainCode text, pTable text, pXML text) returns table (n int, j jsonb)
language sql as $$
  select x.n, jsonb_object_agg(lower(m.sColumn), nullif(x.val, ''))
    from xmltable('/table/row/*' passing xmlparse(document pXML)
                  columns n int path 'count(../preceding-sibling::row) + 1', name text path 'local-name()', val text path '.') x
    join ClientExternalFieldMap m on m.sDomainCode = pDomainCode and m.sTable = pTable
         and translate(m.sColumnDesc, ' ()/', '') = x.name
   group by x.n
$$;

-- Save of the statement grids (ExternalPortfolio.save after Import): the rows of the party's
-- statement on pDate; pKeepExisting 1 keeps the rows saved before (a balance or holding row of the
-- same key is replaced, a transaction already there is not added again), 0 replaces the statement.
create function spClientExternalBalanceSet(pSession text, pDomainCode text, pDate date, pXML text, pKeepExisting int)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  n int;
begin
  if not exists (select 1 from Sessions where sSessionID = pSession) then
    return query select 0, 'Invalid session';
    return;
  end if;
  if coalesce(pKeepExisting, 0) <> 1 then
    delete from tblClientExternalBalance where sDomainCode = pDomainCode and dtDate = pDate;
  end if;
  insert into tblClientExternalBalance (sDomainCode, dtDate, sClientCode, sAccNo, sCcy, numBalance)
  select pDomainCode, pDate, r.sClientCode, r.sAccNo, r.sCcy, r.numBalance
    from ClientExternalStatementRows(pDomainCode, 'tblClientExternalBalance', pXML) x,
         jsonb_populate_record(null::tblClientExternalBalance, x.j) r
  on conflict (sDomainCode, dtDate, sClientCode, sAccNo)
  do update set sCcy = excluded.sCcy, numBalance = excluded.numBalance;
  get diagnostics n = row_count;
  return query select 1, n || ' balance record(s) saved for ' || to_char(pDate, 'DD/MM/YYYY') || '.';
end $$;

create function spClientExternalHoldingSet(pSession text, pDomainCode text, pDate date, pXML text, pKeepExisting int)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  n int;
begin
  if not exists (select 1 from Sessions where sSessionID = pSession) then
    return query select 0, 'Invalid session';
    return;
  end if;
  if coalesce(pKeepExisting, 0) <> 1 then
    delete from tblClientExternalHolding where sDomainCode = pDomainCode and dtDate = pDate;
  end if;
  insert into tblClientExternalHolding (sDomainCode, dtDate, sClientCode, sProductCode, sProductName, sCcy,
                                        numQty, numPrice, numMarketValue)
  select pDomainCode, pDate, r.sClientCode, r.sProductCode, r.sProductName, r.sCcy, r.numQty, r.numPrice, r.numMarketValue
    from ClientExternalStatementRows(pDomainCode, 'tblClientExternalHolding', pXML) x,
         jsonb_populate_record(null::tblClientExternalHolding, x.j) r
  on conflict (sDomainCode, dtDate, sClientCode, sProductCode)
  do update set sProductName = excluded.sProductName, sCcy = excluded.sCcy, numQty = excluded.numQty,
                numPrice = excluded.numPrice, numMarketValue = excluded.numMarketValue;
  get diagnostics n = row_count;
  return query select 1, n || ' holding record(s) saved for ' || to_char(pDate, 'DD/MM/YYYY') || '.';
end $$;

create function spClientExternalCashTransactionSet(pSession text, pDomainCode text, pDate date, pXML text, pKeepExisting int)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  n int;
begin
  if not exists (select 1 from Sessions where sSessionID = pSession) then
    return query select 0, 'Invalid session';
    return;
  end if;
  if coalesce(pKeepExisting, 0) <> 1 then
    delete from tblClientExternalCashTrans where sDomainCode = pDomainCode and dtDate = pDate;
  end if;
  insert into tblClientExternalCashTrans (sDomainCode, dtDate, sClientCode, sAccNo, dtValueDate, sDescription, sCcy, numAmount)
  select pDomainCode, pDate, r.sClientCode, r.sAccNo, r.dtValueDate, r.sDescription, r.sCcy, r.numAmount
    from ClientExternalStatementRows(pDomainCode, 'tblClientExternalCashTrans', pXML) x,
         jsonb_populate_record(null::tblClientExternalCashTrans, x.j) r
   where not exists (select 1 from tblClientExternalCashTrans t
                      where (t.sDomainCode, t.dtDate, t.sClientCode, t.sAccNo, t.dtValueDate, t.sDescription, t.sCcy, t.numAmount)
                            is not distinct from (pDomainCode, pDate, r.sClientCode, r.sAccNo, r.dtValueDate, r.sDescription, r.sCcy, r.numAmount))
   order by x.n;
  get diagnostics n = row_count;
  return query select 1, n || ' cash transaction record(s) saved for ' || to_char(pDate, 'DD/MM/YYYY') || '.';
end $$;

create function spClientExternalInvestmentTransactionSet(pSession text, pDomainCode text, pDate date, pXML text, pKeepExisting int)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  n int;
begin
  if not exists (select 1 from Sessions where sSessionID = pSession) then
    return query select 0, 'Invalid session';
    return;
  end if;
  if coalesce(pKeepExisting, 0) <> 1 then
    delete from tblClientExternalInvestmentTrans where sDomainCode = pDomainCode and dtDate = pDate;
  end if;
  insert into tblClientExternalInvestmentTrans (sDomainCode, dtDate, sClientCode, dtTradeDate, sTransType, sProductCode, sCcy,
                                                numQty, numPrice, numAmount)
  select pDomainCode, pDate, r.sClientCode, r.dtTradeDate, r.sTransType, r.sProductCode, r.sCcy, r.numQty, r.numPrice, r.numAmount
    from ClientExternalStatementRows(pDomainCode, 'tblClientExternalInvestmentTrans', pXML) x,
         jsonb_populate_record(null::tblClientExternalInvestmentTrans, x.j) r
   where not exists (select 1 from tblClientExternalInvestmentTrans t
                      where (t.sDomainCode, t.dtDate, t.sClientCode, t.dtTradeDate, t.sTransType, t.sProductCode, t.sCcy,
                             t.numQty, t.numPrice, t.numAmount)
                            is not distinct from (pDomainCode, pDate, r.sClientCode, r.dtTradeDate, r.sTransType, r.sProductCode,
                                                  r.sCcy, r.numQty, r.numPrice, r.numAmount))
   order by x.n;
  get diagnostics n = row_count;
  return query select 1, n || ' investment transaction record(s) saved for ' || to_char(pDate, 'DD/MM/YYYY') || '.';
end $$;

-- Save of Account Mapping: the external party's client code belongs to the given client (of the
-- session's user); refused without a client or for a client that does not exist
create function spClientExternalAccountMappingSet(pSession text, pDomainCode text, pExternalClientCode text,
                                                  pInternalClientCode text)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  sLogin text;
begin
  select u.sLogin into sLogin from Sessions s join Users u on u.nUserID = s.nUserID where s.sSessionID = pSession;
  if not found then
    return query select 0, 'Invalid session';
    return;
  end if;
  if nullif(pExternalClientCode, '') is null then
    return query select 0, 'Please select an external account no.';
    return;
  end if;
  if nullif(pInternalClientCode, '') is null then
    return query select 0, 'Please select the internal account no.';
    return;
  end if;
  if not exists (select 1 from Client where sClientCode = pInternalClientCode) then
    return query select 0, 'Account no. ' || pInternalClientCode || ' does not exist.';
    return;
  end if;
  insert into ClientExternalAccountMapping (sDomainCode, sExternalClientCode, sInternalClientCode, sModify)
  values (pDomainCode, pExternalClientCode, pInternalClientCode, sLogin)
  on conflict (sDomainCode, sExternalClientCode)
  do update set sInternalClientCode = excluded.sInternalClientCode, dtModify = now(), sModify = excluded.sModify;
  return query select 1, 'External account no. ' || pExternalClientCode || ' is mapped to ' || pInternalClientCode || '.';
end $$;
-- Reports (every report screen's generate button, through ReportLauncher): spTicketAdd registers
-- the report URI as a ticket that the report server stand-in answers for nTTLMin minutes
create function spTicketAdd(pUserName text, pUri text, pApplicationID int, pTTLMin int)
returns table (sTicketCode text)
language sql as $$
  insert into Ticket (sTicketCode, sUserName, sUri, nApplicationID, dtExpiry)
  values (replace(gen_random_uuid()::text, '-', ''), pUserName, pUri, pApplicationID,
          now() + make_interval(mins => coalesce(pTTLMin, 1)))
  returning Ticket.sTicketCode
$$;

-- Reports > Maintenance Reports > Email Log: the email types (those the client screen's email
-- buttons create) and statuses its filters offer
insert into Type (sTable, sColumn, nType, sCode, sDescription, nSort) values
('tblEmail', 'nType', 1, 'WELCOME', 'Welcome Letter', 1), ('tblEmail', 'nType', 2, 'CS', 'Customer Service', 2),
('tblEmail', 'nType', 4, 'MOVEMENT', 'Movement Statement Reminder', 4), ('tblEmail', 'nType', 5, 'MONTHLY', 'Monthly Statement Reminder', 5)
on conflict do nothing;
insert into Status (sTable, sColumn, nStatus, sCode, sDescription, nSort) values
('', 'nEmailStatus', 1, 'Draft', 'Draft', 1), ('', 'nEmailStatus', 2, 'Cancelled', 'Cancelled', 2),
('', 'nEmailStatus', 3, 'Sent', 'Sent', 3), ('', 'nEmailStatus', 4, 'Failed', 'Failed', 4)
on conflict do nothing;

-- Reports > Closing Price Reports > Estimated Portfolio Summary: the fund portions its MF Portion
-- filter offers; a portion kept for one client (sClientCode) fixes the report's branch and client
create table MFPortion (
  nMFPortion int primary key,
  sMFPortion text not null,
  sClientCode text references Client
);
insert into MFPortion (nMFPortion, sMFPortion) values (1, 'Client Portion');

create function spMFPortionChoicesGet() returns table (nMFPortion int, sMFPortion text)
language sql as $$
  select nMFPortion, sMFPortion from MFPortion order by nMFPortion
$$;

create function spMFPortionClientChoicesGet(pMFPortion int) returns table (nBranchCode int, sClientCode text)
language sql as $$
  select c.nBranchCode, c.sClientCode from MFPortion m join Client c on c.sClientCode = m.sClientCode
   where m.nMFPortion = pMFPortion
$$;

-- Reports > Closing Price Reports > Client Statement: its report file (the CrystalReportPath setting
-- the closing price screen opens it with) and the statement delivery types its filter offers
insert into Parameter values ('CrystalReportPath', 'Closing Price Reports/ClientStatement.rpt') on conflict do nothing;
insert into Type (sTable, sColumn, nType, sCode, sDescription, nSort) values
('_Common', 'nGenStatementDeliveryType', 1, 'POST', 'Post Only', 1), ('_Common', 'nGenStatementDeliveryType', 2, 'EMAIL', 'Email Only', 2),
('_Common', 'nGenStatementDeliveryType', 3, 'BOTH', 'Post and Email', 3)
on conflict do nothing;
-- Entity > Party, User, Agent and Distribution Channel (add and edit), the User screen's roles,
-- branch and fund access, settings and password reset; Connection > Change Password.
-- Manage procedures answer as their screens read them: a row (nResult 1 = success, sResult the
-- message) or a status code (1 success, 10 invalid session, 11/12/13 as the worker's mapper says).

alter table Role add column sDescription text;
update Role set sDescription = 'Every function' where nRoleID = 1;
alter table Agent add column sPasswordHash text, add column nLoginFailCount int not null default 0;
-- products (funds) a fund-restricted user may use
create table UserFundAccess (nUserID int references Users, sFundCode text, primary key (nUserID, sFundCode));
-- the functions a role can be given (FunctionConst), as the role screen lists them
create table Function (nFunctionType int primary key, sDescription text not null);
insert into Function values
(10000, 'Connection'), (10100, 'Connection > Program Setting'), (15000, 'Proxy Login'), (23000, 'Trade'),
(23310, 'Trade > Transaction'), (23311, 'Trade > Transaction > Add'), (23312, 'Trade > Transaction > Edit'), (23313, 'Trade > Transaction > Delete'),
(23314, 'Trade > Transaction > Copy'), (23315, 'Trade > Transaction > Division By Product / Trade > Transaction > Patch Post Date'), (23317, 'Trade > Transaction > Edit > Advanced'), (23320, 'Trade > Estimated Payable Receivable'),
(23321, 'Trade > Estimated Payable Receivable > Add'), (23322, 'Trade > Estimated Payable Receivable > Edit'), (23323, 'Trade > Estimated Payable Receivable > Delete'), (23324, 'Trade > Estimated Payable Receivable > Confirm'),
(23325, 'Trade > Estimated Payable Receivable > Copy'), (23330, 'Trade > Confirmed Payable Receivable'), (23331, 'Trade > Confirmed Payable Receivable > Add'), (23332, 'Trade > Confirmed Payable Receivable > Edit'),
(23333, 'Trade > Confirmed Payable Receivable > Delete'), (23334, 'Trade > Confirmed Payable Receivable > Realize'), (23410, 'Trade > Cash Trading'), (23411, 'Trade > Cash Trading > Add'),
(23412, 'Trade > Cash Trading > Edit'), (23413, 'Trade > Cash Trading > Delete'), (23414, 'Trade > Cash Trading > Patch Post Date'), (23430, 'Trade > Cash Trading > Common'),
(23431, 'Trade > Cash Trading > Fund'), (23432, 'Trade > Cash Trading > SP'), (23433, 'Trade > Cash Trading > Stock'), (23434, 'Trade > Cash Trading > Switching'),
(23435, 'Trade > Cash Trading > Transfer'), (23436, 'Trade > Cash Trading > One Step'), (23440, 'Trade > Cash Trading > Order Approval'), (23441, 'Trade > Cash Trading > Order Approval > COOApproval'),
(23442, 'Trade > Cash Trading > Order Approval > CFOApproval'), (23445, 'Trade > Cash Trading > Batch Edit'), (23510, 'Trade > Margin Trading'), (23511, 'Trade > Margin Trading > Add'),
(23512, 'Trade > Margin Trading > Edit'), (23513, 'Trade > Margin Trading > Delete'), (23520, 'Trade > Dividend'), (23521, 'Trade > Dividend > Add'),
(23522, 'Trade > Dividend > Edit'), (23523, 'Trade > Dividend > Delete'), (23600, 'Trade > Trailer Fee'), (23610, 'Trade > Trailer Fee > Manage'),
(23650, 'Trade > Management Fee'), (23651, 'Trade > Management Fee > Manage'), (23660, 'Trade > Dividend > Process'), (23670, 'Trade > Lynx'),
(23750, 'Trade > Import'), (30000, 'Report'), (30100, 'Report > Closing Price Reports'), (30101, 'Report > Closing Price Reports > Client Statment'),
(30120, 'Report > Closing Price Reports > Client Valuation'), (30150, 'Report > Closing Price Reports > Estimated Portfolio Summary'), (30300, 'Report > Daily Reports'), (30301, 'Report > Daily Reports > Activities Summary'),
(30302, 'Report > Daily Reports > Equity Transaction Summary'), (30303, 'Report > Daily Reports > Product Trading Activities'), (30304, 'Report > Daily Reports > Cash Transaction'), (30305, 'Report > Daily Reports > Settlement Instruction'),
(30306, 'Report > Daily Reports > Trading Summary'), (30307, 'Report > Daily Reports > Fund Subscription Redemption'), (30308, 'Report > Daily Reports > Welcome Letter'), (30309, 'Report > Daily Reports > Client Profile'),
(30310, 'Report > Daily Reports > Fund In Out'), (30311, 'Report > Daily Reports > Welcome Letter Login Name'), (30312, 'Report > Daily Reports > Welcome Letter Password'), (30313, 'Report > Daily Reports > Fund Subscription Fee Rebate'),
(30314, 'Report > Daily Reports > Statement Summary'), (30315, 'Report > Daily Reports > Client Mailing Label'), (30316, 'Report > Daily Reports > Individual Account Summary'), (30317, 'Report > Daily Reports > Lynx Position'),
(30322, 'Report > Daily Reports > Trailer Fee Payable'), (30329, 'Report > Daily Reports > Transaction Summary To Team'), (30336, 'Report > Daily Reports > Client Details List'), (30338, 'Report > Daily Reports > Broker Commission'),
(30346, 'Report > Daily Reports > Confirmation Notice'), (30347, 'Report > Daily Reports > Remittance Instruction Summary'), (30348, 'Report > Daily Reports > Batch Placement Summary'), (30349, 'Report > Daily Reports > Fund Dealing Summary'),
(30350, 'Report > Daily Reports > Thank Letter For KK'), (30351, 'Report > Daily Reports > New Active Client List'), (30352, 'Report > Daily Reports > Cash In Out Summary'), (30353, 'Report > Daily Reports > Letterfor Password Regeneration'),
(30354, 'Report > Daily Reports > Contract Note Subscription Redemption'), (30355, 'Report > Daily Reports > Overall Position'), (30356, 'Report > Daily Reports > Cash Position Breakdown'), (30357, 'Report > Daily Reports > Client Statement Delivery Method'),
(30358, 'Report > Daily Reports > Deal Ticket'), (30359, 'Report > Daily Reports > Management Fee Breakdown'), (30360, 'Report > Daily Reports > Transaction Summary'), (30361, 'Report > Daily Reports > Fund House Settlement Report'),
(30362, 'Report > Daily Reports > Client Settlement'), (30363, 'Report > Daily Reports > Fee Income Report'), (30364, 'Report > Daily Reports > Account List'), (30365, 'Report > Daily Reports > Monthly Cash Balance'),
(30366, 'Report > Daily Reports > Monthly Position And Movement'), (30369, 'Report > Daily Reports > Position Report'), (30370, 'Report > Daily Reports > Management Fee Summary'), (30371, 'Report > Daily Reports > Cost Amount'),
(30372, 'Report > Daily Reports > Market Value'), (30373, 'Report > Daily Reports > Daily Transaction'), (30374, 'Report > Daily Reports > Margin In'), (30375, 'Report > Daily Reports > New Client'),
(30376, 'Report > Daily Reports > Management Fee Rebate'), (30380, 'Report > Daily Reports > TTRecord'), (30381, 'Report > Daily Reports > Su Mi Record'), (30500, 'Report > Maintenance Reports'),
(30501, 'Report > Maintenance Reports > Email Log'), (30600, 'Report > DM'), (30601, 'Report > DM > Edm Report'), (30602, 'Report > DM > Client Info Report'),
(40000, 'Day End'), (40100, 'Day End > Process'), (40101, 'Day End > Log'), (50000, 'Entity'),
(50100, 'Entity > User'), (50101, 'Entity > User > Add'), (50102, 'Entity > User > Edit'), (50103, 'Entity > User > Delete'),
(50120, 'Entity > User > Edit Password'), (50130, 'Entity > User > Role'), (50131, 'Entity > User > Role > Add'), (50132, 'Entity > User > Role > Edit'),
(50133, 'Entity > User > Role > Delete'), (50140, 'Entity > User > Branch Access'), (50141, 'Entity > User > Branch Access > Add'), (50142, 'Entity > User > Branch Access > Edit'),
(50143, 'Entity > User > Branch Access > Delete'), (50150, 'Entity > User > Product Access'), (50151, 'Entity > User > Product Access > Add'), (50152, 'Entity > User > Product Access > Edit'),
(50153, 'Entity > User > Product Access > Delete'), (50160, 'Entity > User > Function'), (50200, 'Entity > Party'), (50210, 'Entity > Party > Add'),
(50220, 'Entity > Party > Edit'), (50230, 'Entity > Party > Delete'), (50400, 'Entity > Client'), (50410, 'Entity > Client > Add'),
(50415, 'Entity > Client > Approve'), (50420, 'Entity > Client > Edit'), (50430, 'Entity > Client > Delete'), (50440, 'Entity > Client > Create Settlement AC'),
(50450, 'Entity > Client > Balance'), (50451, 'Entity > Client > Create Welcome Email'), (50452, 'Entity > Client > Create Email Reminder'), (50453, 'Entity > Client > Create CSEmail'),
(50454, 'Entity > Client > Import'), (50455, 'Entity > Client > Import Log'), (50460, 'Trade > Online Subscription'), (50470, 'Entity > Client > Edit Settlement AC'),
(50480, 'Entity > Client > Document'), (50481, 'Entity > Client > Document > Upload'), (50482, 'Entity > Client > Document > Download'), (50483, 'Entity > Client > Document > Delete'),
(50500, 'Entity > Agent'), (50510, 'Entity > Agent > Add'), (50520, 'Entity > Agent > Edit'), (50530, 'Entity > Agent > Delete'),
(50540, 'Entity > Agent > Copy'), (50700, 'Entity > Distribution Channel'), (50710, 'Entity > Distribution Channel > Add'), (50720, 'Entity > Distribution Channel > Edit'),
(50730, 'Entity > Distribution Channel > Delete'), (50800, 'Entity > Client Opening'), (50801, 'Entity > Client Opening > Edit'), (70000, 'Setting'),
(70100, 'Setting > Product Setting'), (70200, 'Setting > Master Product'), (70201, 'Setting > Master Product > Add'), (70202, 'Setting > Master Product > Edit'),
(70203, 'Setting > Master Product > Delete'), (70300, 'Setting > Branch Setting'), (70301, 'Setting > Branch Setting > Add'), (70302, 'Setting > Branch Setting > Edit'),
(70303, 'Setting > Branch Setting > Delete'), (70810, 'Setting > Product Setting > Product'), (70811, 'Setting > Product Setting > Product > Add'), (70812, 'Setting > Product Setting > Product > Edit'),
(70813, 'Setting > Product Setting > Product > Delete'), (70820, 'Setting > Product Setting > Product > Document'), (70821, 'Setting > Product Setting > Product > Document > Upload'), (70822, 'Setting > Product Setting > Product > Document > Download'),
(70823, 'Setting > Product Setting > Product > Document > Delete'), (70824, 'Setting > Product Setting > Product > Document > Edit'), (70900, 'Setting > Watch List'), (70910, 'Setting > Broker Setting'),
(70911, 'Setting > Broker Setting > Add'), (70912, 'Setting > Broker Setting > Edit'), (70913, 'Setting > Broker Setting > Delete'), (71000, 'Setting > News Management'),
(71001, 'Setting > News Management > Add'), (71002, 'Setting > News Management > Edit'), (71003, 'Setting > News Management > Delete'), (71100, 'Setting > Fund House Maintenance'),
(71101, 'Setting > Fund House Maintenance > Add'), (71102, 'Setting > Fund House Maintenance > Edit'), (71103, 'Setting > Fund House Maintenance > Delete'), (71810, 'Setting > General Document'),
(71811, 'Setting > General Document > Upload'), (71812, 'Setting > General Document > Download'), (71813, 'Setting > General Document > Delete'), (72000, 'Setting > Template'),
(72001, 'Setting > Template > Settlement Account'), (72101, 'Setting > Template > Settlement Account > Add'), (72102, 'Setting > Template > Settlement Account > Edit'), (72103, 'Setting > Template > Settlement Account > Delete'),
(73000, 'Setting > Trailer Fee Schedule'), (73001, 'Setting > Trailer Fee Schedule > Add'), (73002, 'Setting > Trailer Fee Schedule > Edit'), (73003, 'Setting > Trailer Fee Schedule > Delete'),
(74000, 'Setting > Settlement Agent'), (74001, 'Setting > Settlement Agent > Add'), (74002, 'Setting > Settlement Agent > Edit'), (74003, 'Setting > Settlement Agent > Delete'),
(75000, 'Setting > Custodian Detail'), (75001, 'Setting > Custodian Detail > Add'), (75002, 'Setting > Custodian Detail > Edit'), (75003, 'Setting > Custodian Detail > Delete'),
(76000, 'Setting > Management Fee'), (76001, 'Setting > Management Fee > Add'), (76002, 'Setting > Management Fee > Edit'), (76003, 'Setting > Management Fee > Delete'),
(78000, 'External Portfolio'), (78110, 'External Portfolio > Account Management'), (78111, 'External Portfolio > Account Management > Import'), (78112, 'External Portfolio > Account Management > Delete'),
(80000, 'Windows'), (90000, 'Help'), (100000, 'Maintenance'), (100100, 'Maintenance > Email'),
(100101, 'Maintenance > Email > Welcome Email'), (110000, 'Customer Service'), (110001, 'Customer Service > Create CSEmail'), (110002, 'Customer Service > Reset Client Password'),
(120000, 'Month End'), (120001, 'Month End > Generation');
insert into Type (sTable, sColumn, nType, sCode, sDescription, nSort) values
('tblUser', 'nAccessType', 1, 'FULL', 'Full Access', 1), ('tblUser', 'nAccessType', 2, 'READ', 'Read Only', 2)
on conflict do nothing;
insert into Status (sTable, sColumn, nStatus, sCode, sDescription, nSort) values
('tblDistChannel', 'nStatus', 1, 'Active', 'Active', 1), ('tblDistChannel', 'nStatus', 2, 'Inactive', 'Inactive', 2)
on conflict do nothing;
update Users set nAccessType = 1 where nAccessType is null;

-- the user of an open session (null when the session is not open)
create function SessionUser(pSession text) returns int
language sql as $$ select nUserID from Sessions where sSessionID = pSession $$;

-- Party: pAction 1 add, 2 edit; the party takes the session user's default domain
create function spPartyManage(pSession text, pAction int, pPartyCode text, pPartyName text, pPartyFullName text,
                              pAllowTrade int, pType int, pBID text, pBIC text, pAttn text, pBuilding text,
                              pStreet text, pCity text, pPhone text, pFax text, pRemark text)
returns table (nResult int, sResult text)
language plpgsql as $$
begin
  if SessionUser(pSession) is null then
    return query select 10, 'Invalid session - Failed'; return;
  end if;
  if pAction = 1 then
    if exists (select 1 from Party where sPartyCode = pPartyCode) then
      return query select 11, 'Party Code ' || pPartyCode || ' is already used - Failed'; return;
    end if;
    insert into Party (sPartyCode, sDomainCode, sPartyName, sPartyFullName, bAllowTrade, nType, sBID, sBIC, sAttn,
                       sAddressBuilding, sAddressStreet, sAddressCity, sPhone, sFax, sRemark)
    values (pPartyCode, (select a.sDomainCode from UserDomainAccess a where a.nUserID = SessionUser(pSession)
                          order by a.bDefaultDomain desc, a.sDomainCode limit 1),
            pPartyName, pPartyFullName, pAllowTrade = 1, pType, pBID, pBIC, pAttn, pBuilding, pStreet, pCity, pPhone, pFax, pRemark);
    return query select 1, 'Party ' || pPartyCode || ' is added';
  elsif pAction = 2 then
    update Party set sPartyName = pPartyName, sPartyFullName = pPartyFullName, bAllowTrade = pAllowTrade = 1, nType = pType,
           sBID = pBID, sBIC = pBIC, sAttn = pAttn, sAddressBuilding = pBuilding, sAddressStreet = pStreet,
           sAddressCity = pCity, sPhone = pPhone, sFax = pFax, sRemark = pRemark
     where sPartyCode = pPartyCode;
    if not found then
      return query select 12, 'Party ' || pPartyCode || ' does not exist - Failed'; return;
    end if;
    return query select 1, 'Party ' || pPartyCode || ' is updated';
  else
    return query select 13, 'Unknown action - Failed';
  end if;
end $$;

-- User: pAction 1 add (with the creator's domains), 2 edit, 3 delete; 1 success, 10 invalid
-- session, 11 user exists, 12 user does not exist
create function spUserManage(pSession text, pAction int, pUser text, pPassword text, pRoleID int, pBranchCode int,
                             pFirstName text, pLastName text) returns int
language plpgsql as $$
declare
  nID int;
begin
  if SessionUser(pSession) is null then return 10; end if;
  select nUserID into nID from Users where lower(sLogin) = lower(pUser);
  if pAction = 1 then
    if nID is not null then return 11; end if;
    insert into Users (sLogin, sPasswordHash, sFirstName, sLastName, nBranchCode, nRoleID, nAccessType)
      values (pUser, md5(pUser || pPassword), pFirstName, pLastName, pBranchCode, pRoleID, 1) returning nUserID into nID;
    insert into UserDomainAccess select nID, sDomainCode, bDefaultDomain from UserDomainAccess where nUserID = SessionUser(pSession);
    return 1;
  end if;
  if nID is null then return 12; end if;
  if pAction = 2 then
    update Users set sFirstName = pFirstName, sLastName = pLastName, nBranchCode = pBranchCode, nRoleID = pRoleID,
           sPasswordHash = case when pPassword is null then sPasswordHash else md5(sLogin || pPassword) end
     where nUserID = nID;
    return 1;
  elsif pAction = 3 then
    delete from UserBranchAccess where nUserID = nID;
    delete from UserDomainAccess where nUserID = nID;
    delete from UserFundAccess where nUserID = nID;
    delete from WatchList where nUserID = nID;
    delete from Sessions where nUserID = nID;
    delete from Users where nUserID = nID;
    return 1;
  end if;
  return 13;
end $$;

-- Change Password: the session user's password; 11 when the old one is wrong, 13 when the new one
-- is the password in use
create function spUserPasswordSet(pSession text, pOldPassword text, pNewPassword text) returns int
language plpgsql as $$
declare
  u Users;
begin
  select * into u from Users where nUserID = SessionUser(pSession);
  if not found then return 10; end if;
  if u.sPasswordHash <> md5(u.sLogin || pOldPassword) then return 11; end if;
  if pNewPassword = pOldPassword then return 13; end if;
  update Users set sPasswordHash = md5(sLogin || pNewPassword) where nUserID = u.nUserID;
  return 1;
end $$;

-- User > Password: sets a user's password (and unlocks the account); 11 for an unknown user
create function spUserPasswordReset(pSession text, pUser text, pPassword text) returns int
language plpgsql as $$
begin
  if SessionUser(pSession) is null then return 10; end if;
  update Users set sPasswordHash = md5(sLogin || pPassword), nLoginFailCount = 0, bAccountLocked = false where sLogin = pUser;
  if not found then return 11; end if;
  return 1;
end $$;

-- User > Settings: access type, restrictions, and clearing the login fail count (which unlocks)
create function spUserSettingManage(pSession text, pUser text, pClearFailCount int, pAccessType int, pIPRestrict int,
                                    pClientRestrict int, pFundRestrict int, pIPPatternAllowList text, pBranchCodeAllowList text)
returns table (nResult int, sResult text)
language plpgsql as $$
begin
  if SessionUser(pSession) is null then
    return query select 10, 'Invalid session - Failed'; return;
  end if;
  update Users set nAccessType = pAccessType, bIPRestrict = pIPRestrict = 1, bClientRestrict = pClientRestrict = 1,
         bFundRestrict = pFundRestrict = 1,
         nLoginFailCount = case when pClearFailCount = 1 then 0 else nLoginFailCount end,
         bAccountLocked = case when pClearFailCount = 1 then false else bAccountLocked end
   where sLogin = pUser;
  if not found then
    return query select 12, 'User ' || pUser || ' does not exist - Failed'; return;
  end if;
  return query select 1, 'Success';
end $$;

-- User > Branch: grants (pAccess 1) or removes a branch for each of the logins (separated by ';')
create function spUserBranchAccessSet(pSession text, pLogins text, pBranchCode int, pAccess int) returns int
language plpgsql as $$
begin
  if SessionUser(pSession) is null then return 10; end if;
  if pAccess = 1 then
    insert into UserBranchAccess select u.nUserID, pBranchCode from Users u
     where u.sLogin = any (string_to_array(pLogins, ';')) on conflict do nothing;
  else
    delete from UserBranchAccess a using Users u
     where a.nUserID = u.nUserID and a.nBranchCode = pBranchCode and u.sLogin = any (string_to_array(pLogins, ';'));
  end if;
  return 1;
end $$;

-- User > Product: every fund (product) with the user's access; nFundRestrict = whether the user's
-- access is restricted to the funds given
create function spUserFundAccessListGet(pUser text)
returns table (sFundCode text, sFundName text, bAccess int, nFundRestrict int)
language sql as $$
  select p.sProductCode, p.sDescription,
         case when exists (select 1 from UserFundAccess f where f.nUserID = u.nUserID and f.sFundCode = p.sProductCode) then 1 else 0 end,
         u.bFundRestrict::int
    from Users u cross join Product p where u.sLogin = pUser
   order by 1
$$;

create function spUserFundAccessSet(pSession text, pUser text, pFundCode text, pAccess int) returns int
language plpgsql as $$
declare
  nID int;
begin
  if SessionUser(pSession) is null then return 10; end if;
  select nUserID into nID from Users where sLogin = pUser;
  if nID is null then return 11; end if;
  if pAccess = 1 then
    insert into UserFundAccess values (nID, pFundCode) on conflict do nothing;
  else
    delete from UserFundAccess where nUserID = nID and sFundCode = pFundCode;
  end if;
  return 1;
end $$;

-- roles
create function spUserRoleListGet() returns table (nRoleID int, sRoleName text)
language sql as $$ select nRoleID, sRoleName from Role order by sRoleName $$;

-- one role, or every role when pRoleID is null
create function spUserRoleGet(pRoleID int) returns table (nRoleID int, sRoleName text, sDescription text)
language sql as $$
  select nRoleID, sRoleName, sDescription from Role where pRoleID is null or nRoleID = pRoleID order by nRoleID
$$;

-- every function, with bAccess 1 for those the role holds
create function spFunctionRoleMappingListGet(pRoleID int) returns table (nFunctionType int, sDescription text, bAccess int)
language sql as $$
  select f.nFunctionType, f.sDescription,
         case when exists (select 1 from RoleFunction rf where rf.nRoleID = pRoleID and rf.nFunctionType = f.nFunctionType) then 1 else 0 end
    from Function f order by 1
$$;

-- adds (null pRoleID) or edits a role and sets its functions (';10000;50100;'); 11 when the name
-- is taken, 12 when the role does not exist
create function spUserRoleManage(pSession text, pFunctionTypes text, pRoleID int, pRoleName text, pDescription text) returns int
language plpgsql as $$
declare
  nID int := pRoleID;
begin
  if SessionUser(pSession) is null then return 10; end if;
  if exists (select 1 from Role where lower(sRoleName) = lower(pRoleName) and nRoleID is distinct from nID) then return 11; end if;
  if nID is null then
    select coalesce(max(nRoleID), 0) + 1 into nID from Role;
    insert into Role (nRoleID, sRoleName, sDescription) values (nID, pRoleName, pDescription);
  else
    update Role set sRoleName = pRoleName, sDescription = pDescription where nRoleID = nID;
    if not found then return 12; end if;
  end if;
  delete from RoleFunction where nRoleID = nID;
  insert into RoleFunction select distinct nID, f::int from unnest(string_to_array(pFunctionTypes, ';')) f where f <> '';
  return 1;
end $$;
-- a new role comes with its role ID as a null string
create function spUserRoleManage(pSession text, pFunctionTypes text, pRoleID text, pRoleName text, pDescription text) returns int
language sql as $$ select spUserRoleManage(pSession, pFunctionTypes, pRoleID::int, pRoleName, pDescription) $$;

-- Agent: agents of the branch that may supervise pAgentCode (not itself, nor one it supervises)
create function spAgentSupervisorListGet(pBranchCode int, pAgentCode text) returns table (sAgentCode text, sDisplayName text)
language sql as $$
  with recursive sub(sAgentCode) as (
    select pAgentCode
    union
    select a.sAgentCode from Agent a join sub on a.sSupervisor = sub.sAgentCode
  )
  select a.sAgentCode, concat_ws(' ', a.sFirstName, a.sLastName) from Agent a
   where (pBranchCode is null or a.nBranchCode = pBranchCode)
     and a.sAgentCode not in (select s.sAgentCode from sub s where s.sAgentCode is not null)
   order by 1
$$;

-- Agent: pAction 1 add, 2 edit (a null status or empty password keeps the current one); the
-- login ID must be free among users, agents and clients
create function spAgentManage(pSession text, pAction int, pAgentCode text, pBranchCode int, pStatus int, pLoginID text,
                              pPassword text, pResetLoginCount int, pFirstName text, pLastName text, pFirstNameCht text,
                              pLastNameCht text, pTitle text, pSupervisor text, pEmail text)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  sBy text := (select u.sLogin from Users u where u.nUserID = SessionUser(pSession));
begin
  if sBy is null then
    return query select 10, 'Invalid session - Failed'; return;
  end if;
  if exists (select 1 from Users where lower(sLogin) = lower(pLoginID))
     or exists (select 1 from Agent where lower(sLoginID) = lower(pLoginID) and Agent.sAgentCode <> pAgentCode)
     or exists (select 1 from Client where lower(sLoginID) = lower(pLoginID)) then
    return query select 14, 'Login ID ' || pLoginID || ' is already used - Failed'; return;
  end if;
  if pAction = 1 then
    if exists (select 1 from Agent where Agent.sAgentCode = pAgentCode) then
      return query select 11, 'Agent Code ' || pAgentCode || ' is already used - Failed'; return;
    end if;
    insert into Agent (sAgentCode, nBranchCode, nStatus, sLoginID, sPasswordHash, sFirstName, sLastName, sFirstNameCht,
                       sLastNameCht, sTitle, sSupervisor, sEmail, sModifyBy)
    values (pAgentCode, pBranchCode, coalesce(pStatus, 1), pLoginID, md5(pLoginID || pPassword), pFirstName, pLastName,
            pFirstNameCht, pLastNameCht, pTitle, pSupervisor, pEmail, sBy);
  elsif pAction = 2 then
    update Agent set nStatus = coalesce(pStatus, nStatus), sLoginID = pLoginID,
           sPasswordHash = case when coalesce(pPassword, '') = '' then sPasswordHash else md5(pLoginID || pPassword) end,
           nLoginFailCount = case when pResetLoginCount = 1 then 0 else nLoginFailCount end,
           bAccountLocked = case when pResetLoginCount = 1 then false else bAccountLocked end,
           sFirstName = pFirstName, sLastName = pLastName, sFirstNameCht = pFirstNameCht, sLastNameCht = pLastNameCht,
           sTitle = pTitle, sSupervisor = pSupervisor, sEmail = pEmail, dtModify = now(), sModifyBy = sBy
     where Agent.sAgentCode = pAgentCode;
    if not found then
      return query select 12, 'Agent ' || pAgentCode || ' does not exist - Failed'; return;
    end if;
  else
    return query select 13, 'Unknown action - Failed'; return;
  end if;
  update CacheUpdate set dtIUD = now() where sCacheName = 'dtIUDAgent';
  return query select 1, 'Success';
end $$;

-- Distribution channel: pAction 1 add, 2 edit
create function spDistChannelManage(pSession text, pAction int, pDistChannelCode text, pName text, pAddress text, pStatus int)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  sBy text := (select u.sLogin from Users u where u.nUserID = SessionUser(pSession));
begin
  if sBy is null then
    return query select 10, 'Invalid session - Failed'; return;
  end if;
  if pAction = 1 then
    if exists (select 1 from DistChannel where sDistChannelCode = pDistChannelCode) then
      return query select 11, 'Distribution Channel ' || pDistChannelCode || ' already exists - Failed'; return;
    end if;
    insert into DistChannel (sDistChannelCode, sName, sAddress, nStatus, sCreateBy)
      values (pDistChannelCode, pName, pAddress, pStatus, sBy);
    return query select 1, 'Distribution Channel ' || pDistChannelCode || ' is added';
  elsif pAction = 2 then
    update DistChannel set sName = pName, sAddress = pAddress, nStatus = pStatus where sDistChannelCode = pDistChannelCode;
    if not found then
      return query select 12, 'Distribution Channel ' || pDistChannelCode || ' does not exist - Failed'; return;
    end if;
    return query select 1, 'Distribution Channel ' || pDistChannelCode || ' is updated';
  end if;
  return query select 13, 'Unknown action - Failed';
end $$;

-- the password and login rules of one kind of login ('User', 'Agent', 'Client')
create function spSecuritySettingGet(pType text)
returns table (sType text, nLoginFailLock int, nPasswordAgeDay int, nPasswordRemindDay int, nPasswordMinLength int, nPasswordKeep int)
language sql as $$
  select sType, nLoginFailLock, nPasswordAgeDay, nPasswordRemindDay, nPasswordMinLength, nPasswordKeep
    from SecuritySetting where sType = pType
$$;

-- the types of one table and column that a type of another list allows (TypeMask: which types go
-- with which mask type); no mask table = no such limit, a null mask type = any type of the mask
-- list. ControlManager's cached type lists read it; the enabled and system flags come as 'true' or
-- 'false' (null = no filter).
create table TypeMask (
  sTable text, sColumn text, nType int, sMaskTable text, sMaskColumn text, nMaskType int,
  primary key (sTable, sColumn, nType, sMaskTable, sMaskColumn, nMaskType)
);
create function spTypeWithMaskListGet(pTable text, pColumn text, pType int, pMaskTable text, pMaskColumn text,
                                      pMaskType int, pEnabled text, pSystem text)
returns table (nType int, sDescription text, sCode text, sTable text, sColumn text, sDescriptionCht text,
               sDescriptionChs text, nSort int, bEnabled boolean)
language sql as $$
  select t.nType, t.sDescription, t.sCode, t.sTable, t.sColumn, t.sDescriptionCht, t.sDescriptionChs, t.nSort, t.bEnabled
    from Type t
   where t.sTable = pTable and t.sColumn = pColumn and (pType is null or t.nType = pType)
     and (pEnabled is null or t.bEnabled = pEnabled::boolean) and (pSystem is null or t.bSystem = pSystem::boolean)
     and (nullif(pMaskTable, '') is null or exists (
           select 1 from TypeMask m where m.sTable = t.sTable and m.sColumn = t.sColumn and m.nType = t.nType
              and m.sMaskTable = pMaskTable and m.sMaskColumn = pMaskColumn and (pMaskType is null or m.nMaskType = pMaskType)))
   order by t.nSort, t.nType
$$;

-- Reports > Closing Price Reports > Manage Client Valuation (PanelClientValuation) and Manage Client
-- Unit (PanelClientUnit), through ReportWorker: the client accounts held under a master account with
-- their units and NAV per unit on a record date, and each client account's current, month end and
-- year end units and market values on a date. "Copy From Last Trade Date" lists the latest figures
-- saved before the date; Save writes the grid (the XML of GESTable.getXML) for the date shown.
create table MasterAccount (
  nMasterAccID serial primary key,
  sMasterAccNo text not null unique,
  sDescription text,
  nUnitDecimal int not null default 4,
  nPriceDecimal int not null default 4
);
-- the client accounts under a master account
create table MasterAccountClient (
  nMasterAccID int references MasterAccount,
  sClientCode text references Client,
  primary key (nMasterAccID, sClientCode)
);
create table ClientValuation (
  nMasterAccID int,
  sClientCode text,
  dtValuation date,
  numUnit numeric not null,
  numPrice numeric not null,
  dtModify timestamp not null default now(),
  sModify text,
  primary key (nMasterAccID, sClientCode, dtValuation),
  foreign key (nMasterAccID, sClientCode) references MasterAccountClient
);
create table ClientQuantityMarketValue (
  nID serial primary key,
  sClientCode text not null references Client,
  dtValuation date not null,
  numDailyQuantity numeric,
  numMonthEndQuantity numeric,
  numMonthEndMarketValue numeric,
  numYearEndQuantity numeric,
  numYearEndMarketValue numeric,
  dtModify timestamp not null default now(),
  sModify text,
  unique (sClientCode, dtValuation)
);

create function spMasterAccountListGet(pSession text, pMasterAccID int, pMasterAccNo text)
returns table (nMasterAccID int, sMasterAccNo text, sDescription text)
language sql as $$
  select m.nMasterAccID, m.sMasterAccNo, m.sDescription from MasterAccount m
   where (pMasterAccID is null or m.nMasterAccID = pMasterAccID)
     and (nullif(pMasterAccNo, '') is null or m.sMasterAccNo = pMasterAccNo)
   order by m.sMasterAccNo
$$;

-- every client account under the master accounts asked for, with its figures on pDate (pUseLast 1:
-- the latest saved before pDate)
create function spClientValuationListGet(pSession text, pMasterAccID int, pDomainCode text, pClientCode text,
                                         pDate date, pUseLast int)
returns table (nMasterAccID int, sMasterAccNo text, sDomainCode text, sClientCode text,
               numUnit numeric, nUnitDecimal int, numPrice numeric, nPriceDecimal int)
language sql as $$
  select m.nMasterAccID, m.sMasterAccNo, c.sDomainCode, c.sClientCode, v.numUnit, m.nUnitDecimal, v.numPrice, m.nPriceDecimal
    from MasterAccount m
    join MasterAccountClient mc on mc.nMasterAccID = m.nMasterAccID
    join Client c on c.sClientCode = mc.sClientCode
    left join lateral (
      select cv.numUnit, cv.numPrice from ClientValuation cv
       where cv.nMasterAccID = m.nMasterAccID and cv.sClientCode = c.sClientCode
         and (case when pUseLast = 1 then cv.dtValuation < pDate else cv.dtValuation = pDate end)
       order by cv.dtValuation desc limit 1
    ) v on true
   where (pMasterAccID is null or m.nMasterAccID = pMasterAccID)
     and (nullif(pDomainCode, '') is null or c.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or c.sClientCode = pClientCode)
   order by m.sMasterAccNo, c.sClientCode
$$;

-- the rows of the valuation grid's XML (GESTable.getXML: an element per column, named as its header)
create function ClientValuationRows(pXML text)
returns table (nMasterAccID int, sClientCode text, numUnit numeric, numPrice numeric)
language sql as $$
  select x.nMasterAccID::int, x.sClientCode, nullif(x.sUnit, '')::numeric, nullif(x.sPrice, '')::numeric
    from xmltable('/table/row' passing xmlparse(document pXML)
                  columns nMasterAccID text path 'MasterAccountID', sClientCode text path 'AccountNo.',
                          sUnit text path 'Unit', sPrice text path 'NAVperUnit') x
$$;

-- Save: a row with a unit and a NAV per unit is kept for pDate, a row with neither is removed from
-- it; a row with only one of them, or a negative one, refuses the whole save
create function spClientValuationManage(pSession text, pDate date, pXML text)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  sLogin text;
  sBad text;
  n int;
begin
  select u.sLogin into sLogin from Sessions s join Users u on u.nUserID = s.nUserID where s.sSessionID = pSession;
  if not found then
    return query select 0, 'Invalid session';
    return;
  end if;
  select t.sClientCode into sBad from ClientValuationRows(pXML) t
   where (t.numUnit is null) <> (t.numPrice is null) or t.numUnit < 0 or t.numPrice < 0
   order by t.sClientCode limit 1;
  if sBad is not null then
    return query select 0, 'Account ' || sBad || ' needs both a unit and a NAV per unit, neither negative. Nothing is saved.';
    return;
  end if;
  delete from ClientValuation v using ClientValuationRows(pXML) t
   where v.nMasterAccID = t.nMasterAccID and v.sClientCode = t.sClientCode and v.dtValuation = pDate
     and t.numUnit is null;
  insert into ClientValuation (nMasterAccID, sClientCode, dtValuation, numUnit, numPrice, sModify)
  select t.nMasterAccID, t.sClientCode, pDate, t.numUnit, t.numPrice, sLogin from ClientValuationRows(pXML) t where t.numUnit is not null
  on conflict (nMasterAccID, sClientCode, dtValuation)
  do update set numUnit = excluded.numUnit, numPrice = excluded.numPrice, dtModify = now(), sModify = excluded.sModify;
  get diagnostics n = row_count;
  return query select 1, n || ' client valuation(s) saved for ' || to_char(pDate, 'DD/MM/YYYY') || '.';
end $$;

-- every client account (or the one asked for) with its figures on pDate (pUseLast 1: the latest
-- saved before pDate, without its ID so that a save keeps it for pDate); units to 4 decimals, market
-- values to the decimals of the account's currency
create function spClientQuantityMarketValueListGet(pSession text, pClientCode text, pDate date, pUseLast int)
returns table (nID int, sClientCode text, sCcy text, numDailyQuantity numeric, numMonthEndQuantity numeric,
               numMonthEndMarketValue numeric, numYearEndQuantity numeric, numYearEndMarketValue numeric,
               nUnitDecimal int, nMarketValueDecimal int)
language sql as $$
  select case when pUseLast = 1 then null else q.nID end, c.sClientCode, c.sCcy, q.numDailyQuantity, q.numMonthEndQuantity,
         q.numMonthEndMarketValue, q.numYearEndQuantity, q.numYearEndMarketValue, 4, coalesce(cur.nDecimal, 2)
    from Client c
    left join Currency cur on cur.sCcy = c.sCcy
    left join lateral (
      select * from ClientQuantityMarketValue v
       where v.sClientCode = c.sClientCode
         and (case when pUseLast = 1 then v.dtValuation < pDate else v.dtValuation = pDate end)
       order by v.dtValuation desc limit 1
    ) q on true
   where nullif(pClientCode, '') is null or c.sClientCode = pClientCode
   order by c.sClientCode
$$;

-- the rows of the unit grid's XML
create function ClientQuantityMarketValueRows(pXML text)
returns table (sClientCode text, numDaily numeric, numMonthQty numeric, numMonthMV numeric, numYearQty numeric, numYearMV numeric)
language sql as $$
  select x.sClientCode, nullif(x.sDaily, '')::numeric, nullif(x.sMonthQty, '')::numeric, nullif(x.sMonthMV, '')::numeric,
         nullif(x.sYearQty, '')::numeric, nullif(x.sYearMV, '')::numeric
    from xmltable('/table/row' passing xmlparse(document pXML)
                  columns sClientCode text path 'AccountNo.', sDaily text path 'CurrentUnit',
                          sMonthQty text path 'MonthEndUnit', sMonthMV text path 'MonthEndMarketValue',
                          sYearQty text path 'YearEndUnit', sYearMV text path 'YearEndMarketValue') x
$$;

-- Save: each account's figures are kept for pDate (an account left all blank is removed from it); a
-- negative unit or market value refuses the whole save
create function spClientQuantityMarketValueManage(pSession text, pDate date, pXML text)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  sLogin text;
  sBad text;
  n int;
begin
  select u.sLogin into sLogin from Sessions s join Users u on u.nUserID = s.nUserID where s.sSessionID = pSession;
  if not found then
    return query select 0, 'Invalid session';
    return;
  end if;
  select t.sClientCode into sBad from ClientQuantityMarketValueRows(pXML) t
   where least(t.numDaily, t.numMonthQty, t.numMonthMV, t.numYearQty, t.numYearMV) < 0
   order by t.sClientCode limit 1;
  if sBad is not null then
    return query select 0, 'Account ' || sBad || ' has a negative unit or market value. Nothing is saved.';
    return;
  end if;
  delete from ClientQuantityMarketValue v using ClientQuantityMarketValueRows(pXML) t
   where v.sClientCode = t.sClientCode and v.dtValuation = pDate
     and coalesce(t.numDaily, t.numMonthQty, t.numMonthMV, t.numYearQty, t.numYearMV) is null;
  insert into ClientQuantityMarketValue (sClientCode, dtValuation, numDailyQuantity, numMonthEndQuantity,
              numMonthEndMarketValue, numYearEndQuantity, numYearEndMarketValue, sModify)
  select t.sClientCode, pDate, t.numDaily, t.numMonthQty, t.numMonthMV, t.numYearQty, t.numYearMV, sLogin from ClientQuantityMarketValueRows(pXML) t
   where coalesce(t.numDaily, t.numMonthQty, t.numMonthMV, t.numYearQty, t.numYearMV) is not null
  on conflict (sClientCode, dtValuation)
  do update set numDailyQuantity = excluded.numDailyQuantity, numMonthEndQuantity = excluded.numMonthEndQuantity,
                numMonthEndMarketValue = excluded.numMonthEndMarketValue, numYearEndQuantity = excluded.numYearEndQuantity,
                numYearEndMarketValue = excluded.numYearEndMarketValue, dtModify = now(), sModify = excluded.sModify;
  get diagnostics n = row_count;
  return query select 1, n || ' client unit record(s) saved for ' || to_char(pDate, 'DD/MM/YYYY') || '.';
end $$;
-- Setting > Product Settings, Master Product, Broker Settings, Branch Settings, Template, Trailer
-- Fee Schedule, Custodian Detail, Settlement Agent; Maintenance > Email; the product and client
-- documents and signature specimens (files kept under the stand-in's files folder).

-- the lists the product form offers
insert into Type (sTable, sColumn, nType, sCode, sDescription, nSort) values
('tblProduct', 'nType', 1, 'FX', 'Forex', 1), ('tblProduct', 'nType', 2, 'FUT', 'Future', 2),
('tblProduct', 'nType', 3, 'STK', 'Stock', 3), ('tblProduct', 'nType', 4, 'SP', 'Structured Product', 4),
('tblProduct', 'nType', 5, 'FUND', 'Fund', 5), ('tblProduct', 'nType', 6, 'OFUND', 'Other Fund', 6),
('tblProduct', 'nType', 7, 'NOTE', 'Notes', 7), ('tblProduct', 'nType', 8, 'OPT', 'Option Contract', 8),
('tblProduct', 'nType', 9, 'BOND', 'Bond', 9),
('tblProduct', 'nSubType', 1, 'CP', 'Capital Protected', 1), ('tblProduct', 'nSubType', 2, 'NCP', 'Non Capital Protected', 2),
('tblProduct', 'nSector', 1, 'EQ', 'Equity', 1), ('tblProduct', 'nSector', 2, 'FI', 'Fixed Income', 2),
('tblProduct', 'nSector', 3, 'MM', 'Money Market', 3), ('tblProduct', 'nSector', 4, 'MIX', 'Mixed', 4),
('tblProduct', 'nLocation', 1, 'HK', 'Hong Kong', 1), ('tblProduct', 'nLocation', 2, 'ASIA', 'Asia', 2),
('tblProduct', 'nLocation', 3, 'US', 'United States', 3), ('tblProduct', 'nLocation', 4, 'EU', 'Europe', 4),
('tblProduct', 'nLocation', 5, 'GLOBAL', 'Global', 5),
('tblProduct', 'nCategoryType', 1, 'EQUITY', 'Equity', 1), ('tblProduct', 'nCategoryType', 2, 'BOND', 'Bond', 2),
('tblProduct', 'nCategoryType', 3, 'BALANCED', 'Balanced', 3), ('tblProduct', 'nCategoryType', 4, 'MONEY', 'Money Market', 4),
('tblProduct', 'nFundType', 1, 'OPEN', 'Open-ended', 1), ('tblProduct', 'nFundType', 2, 'CLOSED', 'Closed-ended', 2),
('tblProduct', 'nClassType', 1, 'A', 'Class A', 1), ('tblProduct', 'nClassType', 2, 'I', 'Class I', 2),
('tblProduct', 'nRatingType', 1, 'AAA', 'AAA', 1), ('tblProduct', 'nRatingType', 2, 'AA', 'AA', 2),
('tblProduct', 'nRatingType', 3, 'A', 'A', 3), ('tblProduct', 'nRatingType', 4, 'BBB', 'BBB', 4),
('tblProduct', 'nRiskType', 1, 'LOW', 'Low', 1), ('tblProduct', 'nRiskType', 2, 'MEDIUM', 'Medium', 2),
('tblProduct', 'nRiskType', 3, 'HIGH', 'High', 3),
('tblProduct', 'nValuationScheduleType', 1, 'OTHER', 'Other', 4), ('tblProduct', 'nValuationScheduleType', 2, 'DAILY', 'Daily', 1),
('tblProduct', 'nValuationScheduleType', 3, 'WEEKLY', 'Weekly', 2), ('tblProduct', 'nValuationScheduleType', 4, 'MONTHLY', 'Monthly', 3),
-- the same frequencies under the product column they are kept in (nValuationType), for the product list
('tblProduct', 'nValuationType', 1, 'OTHER', 'Other', 4), ('tblProduct', 'nValuationType', 2, 'DAILY', 'Daily', 1),
('tblProduct', 'nValuationType', 3, 'WEEKLY', 'Weekly', 2), ('tblProduct', 'nValuationType', 4, 'MONTHLY', 'Monthly', 3),
('', 'nRoundType', 1, 'ROUND', 'Round', 1), ('', 'nRoundType', 2, 'UP', 'Round Up', 2), ('', 'nRoundType', 3, 'DOWN', 'Round Down', 3),
('tblProductStructural', 'nLockInPeriodType', 1, 'D', 'Day', 1), ('tblProductStructural', 'nLockInPeriodType', 2, 'M', 'Month', 2),
('tblProductStructural', 'nLockInPeriodType', 3, 'Y', 'Year', 3),
('tblProductStructural', 'nInvestmentPeriodType', 1, 'D', 'Day', 1), ('tblProductStructural', 'nInvestmentPeriodType', 2, 'M', 'Month', 2),
('tblProductStructural', 'nInvestmentPeriodType', 3, 'Y', 'Year', 3),
('tblDocument', 'nType', 1, 'PROSPECTUS', 'Prospectus', 1), ('tblDocument', 'nType', 2, 'FACTSHEET', 'Fact Sheet', 2),
('tblDocument', 'nType', 3, 'REPORT', 'Annual Report', 3), ('tblDocument', 'nType', 9, 'GENERAL', 'General', 9)
on conflict do nothing;
insert into Status (sTable, sColumn, nStatus, sCode, sDescription, nSort) values
('tblProduct', 'nStatus', 1, 'Active', 'Active', 1), ('tblProduct', 'nStatus', 2, 'Inactive', 'Inactive', 2),
('tblEmailDetail', 'nStatus', 1, 'Pending', 'Pending', 1), ('tblEmailDetail', 'nStatus', 2, 'Sent', 'Sent', 2),
('tblEmailDetail', 'nStatus', 3, 'Failed', 'Failed', 3)
on conflict do nothing;
-- the product form differs by company, told by the domain (08, 10, 15, 16: see ControlManager.IsMPHK
-- and the others); the seed user may switch to them in the status bar
insert into Domain values ('08', 'Domain 08'), ('10', 'Domain 10'), ('15', 'Domain 15'), ('16', 'Domain 16')
on conflict do nothing;
insert into UserDomainAccess select u.nUserID, d.sDomainCode, 0 from Users u, Domain d
 where u.sLogin = 'admin' and d.sDomainCode in ('08', '10', '15', '16') on conflict do nothing;

-- Product: columns of the product form that the product table lacks
alter table Product add column sCedel text, add column sSedol text, add column sRIC text, add column sCusip text,
  add column sExternalDisplayCode text, add column sNominee text, add column numInitialValue numeric,
  add column dtIOPEnd date, add column dtEOPEnd date, add column nInvestmentPeriodCnt int,
  add column nInvestmentPeriodType int, add column numYieldFactor numeric;

create table FundHouse (
  sFHCode text primary key,
  sFHShortName text,
  sFHLongName text,
  sFHNameCht text,
  nFHStatus int not null default 1
);
create table ProductMaster (
  sMasterProductCode text primary key,
  sSeriesCode text,
  sMasterProductDesc text,
  sMasterProductDescCht text,
  sMasterProductDescChs text,
  nStatus int not null default 1,
  dtModify timestamp not null default now(),
  sModifyBy text
);

-- the login of a session
create function SessionLogin(pSessionID text) returns text
language sql as $$ select u.sLogin from Sessions s join Users u on u.nUserID = s.nUserID where s.sSessionID = pSessionID $$;

create function spProductCurrencyListGet() returns table (sCcy text, sDescription text, nDecimal int)
language sql as $$ select c.sCcy, c.sDescription, c.nDecimal from Currency c order by 1 $$;

create function spFundHouseListGet()
returns table (sFHCode text, sFHShortName text, sFHLongName text, sFHNameCht text, nFHStatus int)
language sql as $$ select f.sFHCode, f.sFHShortName, f.sFHLongName, f.sFHNameCht, f.nFHStatus from FundHouse f order by 1 $$;

-- master products by series and master code (part of the code) and status
create function spProductMasterListGet(pSessionID text, pDomainCode text, pSeriesCode text, pMasterProductCode text,
                                       pStatus int)
returns table (sSeriesCode text, sMasterProductCode text, sMasterProductDesc text, sMasterProductDescCht text,
               sMasterProductDescChs text, nStatus int, dtModify timestamp, sModifyBy text)
language sql as $$
  select m.sSeriesCode, m.sMasterProductCode, m.sMasterProductDesc, m.sMasterProductDescCht, m.sMasterProductDescChs,
         m.nStatus, m.dtModify, m.sModifyBy
    from ProductMaster m
   where (nullif(pSeriesCode, '') is null or m.sSeriesCode ilike '%' || pSeriesCode || '%')
     and (nullif(pMasterProductCode, '') is null or m.sMasterProductCode ilike '%' || pMasterProductCode || '%')
     and (pStatus is null or m.nStatus = pStatus)
   order by m.sMasterProductCode
$$;

-- add (1) or edit (2) a master product
create function spProductMasterManage(pSessionID text, pAction int, pSeriesCode text, pMasterProductCode text,
                                      pStatus int, pDesc text, pDescCht text, pDescChs text)
returns table (nResult int, sResult text)
language plpgsql as $$
#variable_conflict use_column
begin
  if pAction = 1 then
    if exists (select 1 from ProductMaster where sMasterProductCode = pMasterProductCode) then
      return query select 0, 'Master product ' || pMasterProductCode || ' already exists';
      return;
    end if;
    insert into ProductMaster (sMasterProductCode, sSeriesCode, sMasterProductDesc, sMasterProductDescCht,
                               sMasterProductDescChs, nStatus, sModifyBy)
    values (pMasterProductCode, pSeriesCode, pDesc, pDescCht, pDescChs, coalesce(pStatus, 1), SessionLogin(pSessionID));
    return query select 1, 'Master product ' || pMasterProductCode || ' is added';
  elsif pAction = 2 then
    update ProductMaster set sSeriesCode = pSeriesCode, sMasterProductDesc = pDesc, sMasterProductDescCht = pDescCht,
           sMasterProductDescChs = pDescChs, nStatus = coalesce(pStatus, nStatus), dtModify = now(),
           sModifyBy = SessionLogin(pSessionID)
     where sMasterProductCode = pMasterProductCode;
    if not found then
      return query select 0, 'Master product ' || pMasterProductCode || ' does not exist';
      return;
    end if;
    return query select 1, 'Master product ' || pMasterProductCode || ' is updated';
  else
    return query select 0, 'Invalid action';
  end if;
end $$;

-- add (1), edit (2) or delete (3) a product with its structural terms; -1 or null = not given. The
-- form's price decimals are the amount decimals (nDecimal) its list and edit form read back.
create function spProductStructuralManage(
  pSessionID text, pAction int, pProductCode text, pStatus int, pDescription text, pDescriptionCht text,
  pDescriptionChs text, pFullDescription text, pExchange text, pSector int, pLocation int, pType int,
  pTradingType int, pContractSize int, pMinChange numeric, pPriceDecimal int, pPriceRoundType int, pUnitDecimal int,
  pSettlementDeferDay int, pSettlement text, pSafeKeeping text, pCcy text, pUnit text, pYear int, pMonth int,
  pFrom date, pTo date, pValuationType int, pValuationScheduleType int, pValuationSchedule text,
  pValuationOther text, pOnlineView int, pNominee text, pMasterProductCode text, pSeriesCode text,
  pAuthorized int, pNonPISubscriberAlert int, pNonPISubscriberCap int, pSort int, pChg int,
  pExternalDisplayCode text, pSubUnitRoundType int, pRedUnitRoundType int, pTotalAmtRoundType int,
  pFundType int, pClassType int, pRatingType int, pCategoryType int, pRiskType int, pIssuer text,
  pInitialValue numeric, pGuarantor text, pIOPStart date, pIOPEnd date, pEOPEnd date, pEC int, pClearFund int,
  pGrossNet int, pInvestmentPeriodCnt int, pInvestmentPeriodType int, pLockInPeriodCnt int, pLockInPeriodType int,
  pOpenCloseEnd int, pYieldFactor numeric, pOnlineSubscription int, pSubscriptionFeeType int,
  pSubscriptionFeeRate numeric, pRedemptionFeeRate numeric, pMinInitSubAmt numeric, pMinSubAmt numeric,
  pCedel text, pSedol text, pISIN text, pRIC text, pCusip text, pBloombergSymbol text,
  pIssuerSettlementDay int, pProductSubType int, pNominalValue numeric)
returns table (sResult text, bSuccess boolean)
language plpgsql as $$
#variable_conflict use_column
declare
  sBy text := SessionLogin(pSessionID);
begin
  if pAction = 3 then
    delete from Product where sProductCode = pProductCode;
    if not found then
      return query select 'Product ' || pProductCode || ' does not exist', false;
      return;
    end if;
    update CacheUpdate set dtIUD = now() where sCacheName = 'dtIUDProduct';
    return query select 'Product ' || pProductCode || ' is deleted', true;
    return;
  end if;
  if pAction not in (1, 2) then
    return query select 'Invalid action', false;
    return;
  end if;
  if coalesce(pProductCode, '') = '' then
    return query select 'Missing product code', false;
    return;
  end if;
  if pAction = 1 then
    if exists (select 1 from Product where sProductCode = pProductCode) then
      return query select 'Product ' || pProductCode || ' already exists', false;
      return;
    end if;
    insert into Product (sProductCode) values (pProductCode);
  elsif not exists (select 1 from Product where sProductCode = pProductCode) then
    return query select 'Product ' || pProductCode || ' does not exist', false;
    return;
  end if;
  update Product set
    nStatus = coalesce(pStatus, 1), sDescription = pDescription, sDescriptionCht = pDescriptionCht,
    sDescriptionChs = pDescriptionChs, sFullDescription = pFullDescription, sExchange = pExchange,
    nSector = pSector, nLocation = pLocation, nType = pType, nTradingType = pTradingType,
    nContractSize = pContractSize, numMinChange = coalesce(pMinChange, 0),
    nDecimal = coalesce(pPriceDecimal, nDecimal), nPriceDecimal = coalesce(pPriceDecimal, nPriceDecimal),
    nPriceRoundType = pPriceRoundType,
    nQuantityDecimal = coalesce(pUnitDecimal, nQuantityDecimal), nSettlementDeferDay = pSettlementDeferDay,
    sSettlement = pSettlement, sSafeKeeping = pSafeKeeping, sCcy = pCcy, sUnit = pUnit, nYear = pYear,
    nMonth = pMonth, dtFrom = pFrom, dtTo = pTo, nValuationType = pValuationScheduleType,
    sValuationOther = pValuationOther, bOnline = coalesce(pOnlineView = 1, false), sNominee = pNominee,
    sMasterProductCode = pMasterProductCode, sSeriesCode = pSeriesCode,
    bAuthorized = coalesce(pAuthorized = 1, false), nNonPISubscriberAlert = pNonPISubscriberAlert,
    nNonPISubscriberCap = pNonPISubscriberCap, nSort = pSort, nChg = coalesce(pChg, 0),
    sExternalDisplayCode = pExternalDisplayCode, nUnitRoundType = coalesce(pRedUnitRoundType, pSubUnitRoundType),
    nTotalAmtRoundType = pTotalAmtRoundType, nFundType = pFundType, nClassType = pClassType,
    nRatingType = pRatingType, nCategoryType = pCategoryType, nRiskType = pRiskType, sIssuer = pIssuer,
    numInitialValue = pInitialValue, sGuarantor = pGuarantor, dtSubscription = pIOPStart, dtIOPEnd = pIOPEnd,
    dtEOPEnd = pEOPEnd, nInvestmentPeriodCnt = pInvestmentPeriodCnt, nInvestmentPeriodType = pInvestmentPeriodType,
    nLockInPeriodCnt = pLockInPeriodCnt, nLockInPeriodType = pLockInPeriodType, numYieldFactor = pYieldFactor,
    bOnlineSubscription = coalesce(pOnlineSubscription = 1, false), nSubscriptionFeeType = pSubscriptionFeeType,
    numSubscriptionFeeRate = pSubscriptionFeeRate, numRedemptionFeeRate = pRedemptionFeeRate,
    numMinInitSubAmt = pMinInitSubAmt, numMinSubAmt = pMinSubAmt, sCedel = pCedel, sSedol = pSedol, sISIN = pISIN,
    sRIC = pRIC, sCusip = pCusip, sMarketCode = pBloombergSymbol, nIssuerSettlementDay = pIssuerSettlementDay,
    nSubType = pProductSubType, numNominalValue = pNominalValue, dtModify = now(), sModifyBy = sBy
   where sProductCode = pProductCode;
  update CacheUpdate set dtIUD = now() where sCacheName = 'dtIUDProduct';
  return query select 'Product ' || pProductCode || case pAction when 1 then ' is added' else ' is updated' end, true;
end $$;

-- Broker settings: add (1), edit (2) or delete (3) a broker's setting for a product from dtFrom.
-- A period that overlaps another setting of the broker and product answers 22 (add) or 23 (edit);
-- sent again with pCropOrSplit 1, the other settings are cropped or split around the new period.
create function spBrokerSettingManage(pSessionID text, pAction int, pPartyCode text, pProductCode text, pComm numeric,
                                      pInitMargin numeric, pMainMargin numeric, pFrom date, pTo date, pCropOrSplit int)
returns table (nResult int, sResult text)
language plpgsql as $$
#variable_conflict use_column
declare
  r record;
begin
  if pAction = 3 then
    delete from BrokerSetting where sPartyCode = pPartyCode and sProductCode = pProductCode and dtFrom = pFrom;
    if not found then
      return query select 0, 'The setting does not exist';
      return;
    end if;
    return query select 1, 'The setting is deleted';
    return;
  end if;
  if pAction not in (1, 2) then
    return query select 0, 'Invalid action';
    return;
  end if;
  if pTo is not null and pTo < pFrom then
    return query select 0, '''From'' date must be before or equal to ''To'' date';
    return;
  end if;
  if pAction = 1 and exists (select 1 from BrokerSetting where sPartyCode = pPartyCode and sProductCode = pProductCode
                                                         and dtFrom = pFrom) then
    return query select 0, 'A setting of ' || pPartyCode || ' for ' || pProductCode || ' from ' || pFrom || ' already exists';
    return;
  end if;
  if pAction = 2 and not exists (select 1 from BrokerSetting where sPartyCode = pPartyCode and sProductCode = pProductCode
                                                              and dtFrom = pFrom) then
    return query select 0, 'The setting does not exist';
    return;
  end if;
  -- the other settings whose period overlaps the new one
  if exists (select 1 from BrokerSetting b where b.sPartyCode = pPartyCode and b.sProductCode = pProductCode
                and b.dtFrom <> pFrom and b.dtFrom <= coalesce(pTo, 'infinity') and coalesce(b.dtTo, 'infinity') >= pFrom) then
    if coalesce(pCropOrSplit, 0) <> 1 then
      return query select case pAction when 1 then 22 else 23 end,
        'The period overlaps another setting of ' || pPartyCode || ' for ' || pProductCode
        || '. Crop or split that setting to fit this one?';
      return;
    end if;
    for r in select * from BrokerSetting b where b.sPartyCode = pPartyCode and b.sProductCode = pProductCode
                and b.dtFrom <> pFrom and b.dtFrom <= coalesce(pTo, 'infinity') and coalesce(b.dtTo, 'infinity') >= pFrom loop
      delete from BrokerSetting where sPartyCode = r.sPartyCode and sProductCode = r.sProductCode and dtFrom = r.dtFrom;
      if r.dtFrom < pFrom then
        insert into BrokerSetting values (r.sPartyCode, r.sProductCode, r.numComm, r.numInitMargin, r.numMainMargin,
                                          r.dtFrom, pFrom - 1);
      end if;
      if pTo is not null and coalesce(r.dtTo, 'infinity') > pTo then
        insert into BrokerSetting values (r.sPartyCode, r.sProductCode, r.numComm, r.numInitMargin, r.numMainMargin,
                                          pTo + 1, r.dtTo);
      end if;
    end loop;
  end if;
  if pAction = 1 then
    insert into BrokerSetting values (pPartyCode, pProductCode, pComm, pInitMargin, pMainMargin, pFrom, pTo);
    return query select 1, 'The setting is added';
  else
    update BrokerSetting set numComm = pComm, numInitMargin = pInitMargin, numMainMargin = pMainMargin, dtTo = pTo
     where sPartyCode = pPartyCode and sProductCode = pProductCode and dtFrom = pFrom;
    return query select 1, 'The setting is updated';
  end if;
end $$;

-- settlement agents of a broker in a market
create table SettlementAgent (
  sPartyCode text references Party,
  sExchange text references Exchange,
  sSettlementAgent text not null,
  sOtherInstruction text,
  dtModify timestamp not null default now(),
  sModifyBy text,
  primary key (sPartyCode, sExchange)
);

-- settlement agents by broker and market (exact), or by parts of the broker code, market and name
create function spSettlementAgentListGet(pPartyCode text, pExchange text, pWCPartyCode text, pWCExchange text,
                                         pWCPartyName text)
returns table (sPartyCode text, sPartyName text, sExchange text, sSettlementAgent text, sOtherInstruction text,
               dtModify timestamp, sModifyBy text)
language sql as $$
  select a.sPartyCode, p.sPartyName, a.sExchange, a.sSettlementAgent, a.sOtherInstruction, a.dtModify, a.sModifyBy
    from SettlementAgent a join Party p on p.sPartyCode = a.sPartyCode
   where (nullif(pPartyCode, '') is null or a.sPartyCode = pPartyCode)
     and (nullif(pExchange, '') is null or a.sExchange = pExchange)
     and (nullif(pWCPartyCode, '') is null or a.sPartyCode ilike '%' || pWCPartyCode || '%')
     and (nullif(pWCExchange, '') is null or a.sExchange ilike '%' || pWCExchange || '%')
     and (nullif(pWCPartyName, '') is null or p.sPartyName ilike '%' || pWCPartyName || '%')
   order by a.sPartyCode, a.sExchange
$$;

-- add (1), edit (2) or delete (3) the settlement agent of a broker in a market
create function spSettlementAgentManage(pSessionID text, pAction int, pPartyCode text, pExchange text,
                                        pSettlementAgent text, pOtherInstruction text)
returns table (nResult int, sResult text)
language plpgsql as $$
#variable_conflict use_column
begin
  if pAction = 1 then
    if exists (select 1 from SettlementAgent where sPartyCode = pPartyCode and sExchange = pExchange) then
      return query select 0, 'The settlement agent of ' || pPartyCode || ' in ' || pExchange || ' already exists';
      return;
    end if;
    insert into SettlementAgent (sPartyCode, sExchange, sSettlementAgent, sOtherInstruction, sModifyBy)
    values (pPartyCode, pExchange, pSettlementAgent, pOtherInstruction, SessionLogin(pSessionID));
    return query select 1, 'The settlement agent is added';
  elsif pAction = 2 then
    update SettlementAgent set sSettlementAgent = pSettlementAgent, sOtherInstruction = pOtherInstruction,
           dtModify = now(), sModifyBy = SessionLogin(pSessionID)
     where sPartyCode = pPartyCode and sExchange = pExchange;
    if not found then
      return query select 0, 'The settlement agent does not exist';
      return;
    end if;
    return query select 1, 'The settlement agent is updated';
  elsif pAction = 3 then
    delete from SettlementAgent where sPartyCode = pPartyCode and sExchange = pExchange;
    if not found then
      return query select 0, 'The settlement agent does not exist';
      return;
    end if;
    return query select 1, 'The settlement agent is deleted';
  else
    return query select 0, 'Invalid action';
  end if;
end $$;

-- custodian accounts of a custodian in a market, for a client when given
create table CustodianDetail (
  nCustodianDetailID serial primary key,
  sPartyCode text not null references Party,
  sExchange text not null references Exchange,
  sDomainCode text,
  sClientCode text,
  sPortfolioNo text,
  sCustodianAccNo text,
  dtModify timestamp not null default now(),
  sModifyBy text
);

create function spCustodianDetailListGet(pCustodianDetailID int, pPartyCode text, pExchange text, pWCPartyCode text,
                                         pWCExchange text, pWCPartyName text)
returns table (nCustodianDetailID int, sPartyCode text, sPartyName text, sExchange text, sDomainCode text,
               sClientCode text, sPortfolioNo text, sCustodianAccNo text, dtModify timestamp, sModifyBy text)
language sql as $$
  select d.nCustodianDetailID, d.sPartyCode, p.sPartyName, d.sExchange, d.sDomainCode, d.sClientCode, d.sPortfolioNo,
         d.sCustodianAccNo, d.dtModify, d.sModifyBy
    from CustodianDetail d join Party p on p.sPartyCode = d.sPartyCode
   where (pCustodianDetailID is null or d.nCustodianDetailID = pCustodianDetailID)
     and (nullif(pPartyCode, '') is null or d.sPartyCode = pPartyCode)
     and (nullif(pExchange, '') is null or d.sExchange = pExchange)
     and (nullif(pWCPartyCode, '') is null or d.sPartyCode ilike '%' || pWCPartyCode || '%')
     and (nullif(pWCExchange, '') is null or d.sExchange ilike '%' || pWCExchange || '%')
     and (nullif(pWCPartyName, '') is null or p.sPartyName ilike '%' || pWCPartyName || '%')
   order by d.sPartyCode, d.sExchange, d.sClientCode, d.nCustodianDetailID
$$;

-- add (1), edit (2: portfolio and account) or delete (3) a custodian detail
create function spCustodianDetailManage(pSessionID text, pAction int, pCustodianDetailID int, pPartyCode text,
                                        pExchange text, pDomainCode text, pClientCode text, pPortfolioNo text,
                                        pCustodianAccNo text)
returns table (nResult int, sResult text)
language plpgsql as $$
#variable_conflict use_column
begin
  if pAction = 1 then
    if exists (select 1 from CustodianDetail where sPartyCode = pPartyCode and sExchange = pExchange
                  and coalesce(sClientCode, '') = coalesce(pClientCode, '')) then
      return query select 0, 'The custodian detail of ' || pPartyCode || ' in ' || pExchange
                             || coalesce(' for ' || pClientCode, '') || ' already exists';
      return;
    end if;
    insert into CustodianDetail (sPartyCode, sExchange, sDomainCode, sClientCode, sPortfolioNo, sCustodianAccNo, sModifyBy)
    values (pPartyCode, pExchange, pDomainCode, pClientCode, pPortfolioNo, pCustodianAccNo, SessionLogin(pSessionID));
    return query select 1, 'The custodian detail is added';
  elsif pAction = 2 then
    update CustodianDetail set sPortfolioNo = pPortfolioNo, sCustodianAccNo = pCustodianAccNo, dtModify = now(),
           sModifyBy = SessionLogin(pSessionID)
     where nCustodianDetailID = pCustodianDetailID;
    if not found then
      return query select 0, 'The custodian detail does not exist';
      return;
    end if;
    return query select 1, 'The custodian detail is updated';
  elsif pAction = 3 then
    delete from CustodianDetail where nCustodianDetailID = pCustodianDetailID;
    if not found then
      return query select 0, 'The custodian detail does not exist';
      return;
    end if;
    return query select 1, 'The custodian detail is deleted';
  else
    return query select 0, 'Invalid action';
  end if;
end $$;

-- Branch: add (1, the next code, at the trade date of the session's branch, granted to the user who
-- adds it) or edit (2) a branch
create function spBranchManage(pSessionID text, pAction int, pBranchCode int, pBranchName text, pBranchDescription text,
                               pBranchCompanyName text, pBranchAddressBuilding text, pBranchAddressStreet text,
                               pBranchAddressCity text, pBranchCompanyNameCht text, pBranchAddressBuildingCht text,
                               pBranchAddressStreetCht text, pBranchAddressCityCht text, pPhone text, pFax text,
                               pWWW text, pAdminEmail text, pLicense text, pBranchCode2 text, pAgencyCode text,
                               pCityCode text, pCountryCode text, pDistChannelCode text)
returns table (nResult int, sResult text)
language plpgsql as $$
#variable_conflict use_column
declare
  nCode int := pBranchCode;
begin
  if coalesce(pBranchName, '') = '' then
    return query select 0, 'Missing branch name';
    return;
  end if;
  if exists (select 1 from Branch where lower(sBranchName) = lower(pBranchName)
                and (pAction = 1 or nBranchCode <> pBranchCode)) then
    return query select 0, 'Branch ' || pBranchName || ' already exists';
    return;
  end if;
  if pAction = 1 then
    select coalesce(max(nBranchCode), 0) + 1 into nCode from Branch;
    insert into Branch (nBranchCode, sBranchName, dtTradeDate)
    select nCode, pBranchName, coalesce((select b.dtTradeDate from Sessions s join Branch b on b.nBranchCode = s.nBranchCode
                                          where s.sSessionID = pSessionID), current_date);
    insert into UserBranchAccess select s.nUserID, nCode from Sessions s where s.sSessionID = pSessionID;
  elsif pAction <> 2 or not exists (select 1 from Branch where nBranchCode = pBranchCode) then
    return query select 0, 'The branch does not exist';
    return;
  end if;
  update Branch set sBranchName = pBranchName, sBranchDescription = pBranchDescription,
         sBranchCompanyName = pBranchCompanyName, sBranchCompanyNameCht = pBranchCompanyNameCht,
         sBranchAddressBuilding = pBranchAddressBuilding, sBranchAddressStreet = pBranchAddressStreet,
         sBranchAddressCity = pBranchAddressCity, sBranchAddressBuildingCht = pBranchAddressBuildingCht,
         sBranchAddressStreetCht = pBranchAddressStreetCht, sBranchAddressCityCht = pBranchAddressCityCht,
         sPhone = pPhone, sFax = pFax, sWWW = pWWW, sAdminEmail = pAdminEmail, sLicense = pLicense,
         sDistChannelCode = pDistChannelCode
   where nBranchCode = nCode;
  return query select 1, 'Branch ' || pBranchName || case pAction when 1 then ' is added' else ' is updated' end;
end $$;

-- Template: add (1) or edit (2) a settlement account template and the products it allows
-- (pProducts: ';code1;code2;')
create function spSACTemplateManage(pSessionID text, pType int, pID int, pName text, pPartyCode text,
                                    pSettlementAC text, pCcy text, pProductRestrict int, pProducts text)
returns table (nResult int, sResult text)
language plpgsql as $$
#variable_conflict use_column
declare
  nNewID int := pID;
begin
  if exists (select 1 from SACTemplate where lower(sName) = lower(pName) and (pType = 1 or nID <> pID)) then
    return query select 0, 'Template ' || pName || ' already exists';
    return;
  end if;
  if pType = 1 then
    insert into SACTemplate (sName, sPartyCode, sSettlementAC, sCcy, bProductRestrict)
    values (pName, pPartyCode, pSettlementAC, pCcy, coalesce(pProductRestrict, 0)) returning nID into nNewID;
  elsif pType = 2 then
    update SACTemplate set sName = pName, sPartyCode = pPartyCode, sSettlementAC = pSettlementAC, sCcy = pCcy,
           bProductRestrict = coalesce(pProductRestrict, 0)
     where nID = pID;
    if not found then
      return query select 0, 'The template does not exist';
      return;
    end if;
    delete from SACTemplateProduct where nID = pID;
  else
    return query select 0, 'Invalid action';
    return;
  end if;
  insert into SACTemplateProduct (nID, sProductCode)
  select distinct nNewID, p from unnest(string_to_array(coalesce(pProducts, ''), ';')) p where p <> '';
  update CacheUpdate set dtIUD = now() where sCacheName = 'dtIUDSACTemplate';
  return query select 1, 'Template ' || pName || case pType when 1 then ' is added' else ' is updated' end;
end $$;

-- Trailer fee schedules: rates by amount band for a distribution channel and product from an
-- effective date, for holdings kept at least the minimum loyalty period (months)
create table TrailerFeeSchedule (
  nTrailerFeeScheduleID serial primary key,
  sDistChannelCode text not null references DistChannel,
  sProductCode text not null references Product,
  nMinLoyaltyPeriod int not null,
  dtEffectiveTrade date not null,
  dtModify timestamp not null default now(),
  sModifyBy text
);
create table TrailerFeeScheduleRate (
  nTrailerFeeScheduleID int references TrailerFeeSchedule on delete cascade,
  numAmountFrom numeric not null,
  numRate numeric not null,
  primary key (nTrailerFeeScheduleID, numAmountFrom)
);

-- pQueryType 1: the schedules (by ID, channel, product, effective on pEffectiveTrade; 3: the same for
-- the Trailer Fee screen's list of schedules to calculate); 2: the rate
-- bands of schedule pID, each up to the next band's start (nDecimal: the amounts' scale, as the
-- schedule form enters them)
create function spTrailerFeeSchedulelListGet(pSessionID text, pID int, pDistChannelCode text, pProductCode text,
                                             pEffectiveTrade date, pAmountFrom numeric, pQueryType int)
returns table (nTrailerFeeScheduleID int, sDistChannelCode text, sProductCode text, nMinLoyaltyPeriod int,
               dtEffectiveTrade date, numAmountFrom numeric, numAmountTo numeric, numRate numeric, nDecimal int,
               dtModify timestamp, sModifyBy text)
language sql as $$
  select s.nTrailerFeeScheduleID, s.sDistChannelCode, s.sProductCode, s.nMinLoyaltyPeriod, s.dtEffectiveTrade,
         null::numeric, null::numeric, null::numeric, null::int, s.dtModify, s.sModifyBy
    from TrailerFeeSchedule s
   where pQueryType in (1, 3) and (pID is null or s.nTrailerFeeScheduleID = pID)
     and (nullif(pDistChannelCode, '') is null or s.sDistChannelCode = pDistChannelCode)
     and (nullif(pProductCode, '') is null or s.sProductCode = pProductCode)
     and (pEffectiveTrade is null or s.dtEffectiveTrade <= pEffectiveTrade)
  union all
  select s.nTrailerFeeScheduleID, s.sDistChannelCode, s.sProductCode, s.nMinLoyaltyPeriod, s.dtEffectiveTrade,
         r.numAmountFrom, lead(r.numAmountFrom) over (order by r.numAmountFrom), r.numRate, 2, s.dtModify, s.sModifyBy
    from TrailerFeeSchedule s join TrailerFeeScheduleRate r on r.nTrailerFeeScheduleID = s.nTrailerFeeScheduleID
   where pQueryType = 2 and s.nTrailerFeeScheduleID = pID
     and (pAmountFrom is null or r.numAmountFrom >= pAmountFrom)
  order by 2, 3, 5, 4, 6
$$;

-- add (1), edit (2) or delete (3) a schedule; pRates: <Schedule><Rate><numAmountFrom/><numRate/></Rate>...</Schedule>
create function spTrailerFeeScheduleManage(pSessionID text, pAction int, pID int, pDistChannelCode text,
                                           pProductCode text, pMinLoyaltyPeriod int, pEffectiveTrade date,
                                           pRates text, pFlag int)
returns table (nResult int, sResult text)
language plpgsql as $$
#variable_conflict use_column
declare
  nNewID int := pID;
begin
  if pAction = 3 then
    delete from TrailerFeeSchedule where nTrailerFeeScheduleID = pID;
    if not found then
      return query select 0, 'The schedule does not exist';
      return;
    end if;
    return query select 1, 'The schedule is deleted';
    return;
  end if;
  if exists (select 1 from TrailerFeeSchedule where sDistChannelCode = pDistChannelCode and sProductCode = pProductCode
                and nMinLoyaltyPeriod = pMinLoyaltyPeriod and dtEffectiveTrade = pEffectiveTrade
                and (pAction = 1 or nTrailerFeeScheduleID <> pID)) then
    return query select 0, 'A schedule of ' || pDistChannelCode || ' for ' || pProductCode || ' with the same loyalty period and effective date already exists';
    return;
  end if;
  if pAction = 1 then
    insert into TrailerFeeSchedule (sDistChannelCode, sProductCode, nMinLoyaltyPeriod, dtEffectiveTrade, sModifyBy)
    values (pDistChannelCode, pProductCode, pMinLoyaltyPeriod, pEffectiveTrade, SessionLogin(pSessionID))
    returning nTrailerFeeScheduleID into nNewID;
  elsif pAction = 2 then
    update TrailerFeeSchedule set sDistChannelCode = pDistChannelCode, sProductCode = pProductCode,
           nMinLoyaltyPeriod = pMinLoyaltyPeriod, dtEffectiveTrade = pEffectiveTrade, dtModify = now(),
           sModifyBy = SessionLogin(pSessionID)
     where nTrailerFeeScheduleID = pID;
    if not found then
      return query select 0, 'The schedule does not exist';
      return;
    end if;
    delete from TrailerFeeScheduleRate where nTrailerFeeScheduleID = pID;
  else
    return query select 0, 'Invalid action';
    return;
  end if;
  insert into TrailerFeeScheduleRate (nTrailerFeeScheduleID, numAmountFrom, numRate)
  select nNewID, (xpath('/Rate/numAmountFrom/text()', x))[1]::text::numeric, (xpath('/Rate/numRate/text()', x))[1]::text::numeric
    from unnest(xpath('/Schedule/Rate', pRates::xml)) x;
  return query select 1, 'The schedule is ' || case pAction when 1 then 'added' else 'updated' end;
end $$;

-- Email: the content of one email (by ID, or by its creation or sending time) in a tray
create function spEmailContentGet(pID int, pCreate timestamp, pSent timestamp, pTray int, pStatus int)
returns table (nID int, nTray int, nStatus int, sFrom text, sTo text, sCc text, sBcc text, sSubject text,
               sContent text, sAttachment text)
language sql as $$
  select e.nID, e.nTray, e.nStatus, e.sFrom, e.sTo, e.sCc, e.sBcc, e.sSubject, e.sContent, e.sAttachment
    from Email e
   where (pID is null or e.nID = pID) and (pCreate is null or e.dtCreate = pCreate)
     and (pSent is null or e.dtSent = pSent) and (pTray is null or e.nTray = pTray)
     and (pStatus is null or e.nStatus = pStatus)
   order by e.nID
$$;

-- an email sent from the editor: kept in the sent tray as sent (the stand-in sends no mail)
create function spEmailCreate(pSessionID text, pFrom text, pTo text, pCc text, pBcc text, pSubject text,
                              pContent text, pRemarks text, pType int)
returns table (nResult int, sResult text, nID int)
language plpgsql as $$
#variable_conflict use_column
declare
  nNewID int;
begin
  insert into Email (nTray, nType, nStatus, sFrom, sTo, sCc, sBcc, sSubject, sContent, sCreateBy, dtSent, sSentBy, dtSendTrade)
  select 2, pType, 2, pFrom, pTo, nullif(pCc, ''), nullif(pBcc, ''), pSubject, pContent, SessionLogin(pSessionID), now(),
         SessionLogin(pSessionID),
         coalesce((select b.dtTradeDate from Sessions s join Branch b on b.nBranchCode = s.nBranchCode
                    where s.sSessionID = pSessionID), current_date)
  returning Email.nID into nNewID;
  return query select 1, 'The email to ' || pTo || ' is sent', nNewID;
end $$;

-- drafts ('3;7;'): send (2: moved to the sent tray as sent) or cancel (3: status cancelled)
create function spEmailDraftManage(pSessionID text, pAction int, pIDArray text)
returns table (sResult text, bSuccess boolean)
language plpgsql as $$
#variable_conflict use_column
declare
  nCount int;
begin
  if pAction = 2 then
    update Email set nTray = 2, nStatus = 2, dtSent = now(), sSentBy = SessionLogin(pSessionID),
           dtSendTrade = coalesce((select b.dtTradeDate from Sessions s join Branch b on b.nBranchCode = s.nBranchCode
                                    where s.sSessionID = pSessionID), current_date)
     where nTray = 1 and nStatus = 1 and nID::text = any (string_to_array(pIDArray, ';'));
  elsif pAction = 3 then
    update Email set nStatus = 2 where nTray = 1 and nStatus = 1 and nID::text = any (string_to_array(pIDArray, ';'));
  else
    return query select 'Invalid action', false;
    return;
  end if;
  get diagnostics nCount = row_count;
  if nCount = 0 then
    return query select 'No draft is selected', false;
    return;
  end if;
  return query select nCount || ' draft(s) ' || case pAction when 2 then 'sent' else 'cancelled' end, true;
end $$;

-- Documents: general (nDocType 1), product (2) and client (3) files; the file lies under the
-- stand-in's files folder at sFilePath (the folder spDocPathGet gives, then the file name)
create table Document (
  nID serial primary key,
  nDocType int not null,
  sProductCode text,
  sClientCode text,
  sDomainCode text,
  nType int,
  nLangType int,
  sFilename text not null,
  sFilePath text not null,
  nSort int,
  sDesc text,
  sName text,
  sUrl text,
  dtCreate timestamp not null default now(),
  sCreateBy text,
  dtModify timestamp,
  sModifyBy text
);
create table SignatureSpecimen (
  nID serial primary key,
  sDomainCode text,
  sClientCode text not null,
  sFilename text not null,
  sFilePath text not null,
  dtCreate timestamp not null default now(),
  sCreateBy text
);

-- the folder (under the files folder) a document is kept in
create function spDocPathGet(pDocType int, pClientCode text, pProductCode text, pType int, pLangType int,
                             pDomainCode text)
returns table (sPath text)
language sql as $$
  select case pDocType when 2 then 'product/' || pProductCode when 3 then 'client/' || pClientCode else 'general' end
$$;

create function spDocListGet(pSessionID text, pDocType int, pDomainCode text, pClientCode text, pProductCode text,
                             pType int, pLangType int)
returns table (nID int, nDocType int, sProductCode text, sClientCode text, sDomainCode text, nType int, sType text,
               nLangType int, sLangType text, sFilename text, nSort int, sDesc text, sName text, sUrl text,
               dtCreate timestamp, sCreateBy text, dtModify timestamp, sModifyBy text)
language sql as $$
  select d.nID, d.nDocType, d.sProductCode, d.sClientCode, d.sDomainCode, d.nType, TypeDesc('tblDocument', 'nType', d.nType),
         d.nLangType, TypeDesc('tblDocument', 'nLangType', d.nLangType), d.sFilename, d.nSort, d.sDesc, d.sName, d.sUrl,
         d.dtCreate, d.sCreateBy, d.dtModify, d.sModifyBy
    from Document d
   where (pDocType is null or d.nDocType = pDocType)
     and (nullif(pDomainCode, '') is null or d.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or d.sClientCode = pClientCode)
     and (nullif(pProductCode, '') is null or d.sProductCode = pProductCode)
     and (pType is null or d.nType = pType) and (pLangType is null or d.nLangType = pLangType)
   order by coalesce(d.nSort, 0), d.nID
$$;

-- product documents by ID and product
create function spProductDocumentListGet(pDocID int, pProductCode text)
returns table (nID int, nDocType int, sProductCode text, sClientCode text, sDomainCode text, nType int, sType text,
               nLangType int, sLangType text, sFilename text, nSort int, sDesc text, sName text, sUrl text,
               dtCreate timestamp, sCreateBy text, dtModify timestamp, sModifyBy text)
language sql as $$
  select * from spDocListGet(null, 2, null, null, pProductCode, null, null) d where pDocID is null or d.nID = pDocID
$$;

-- a file just stored by UPLOAD_FILE (action 1); -1 or '' = not given
create function spDocManage(pSessionID text, pAction int, pDocType int, pID int, pProductCode text, pType int,
                            pLangType int, pFilename text, pSort int, pDesc text, pDomainCode text, pClientCode text,
                            pName text, pUrl text)
returns table (nResult int, sResult text, nID int)
language plpgsql as $$
#variable_conflict use_column
declare
  nNewID int;
begin
  if pAction <> 1 then
    return query select 0, 'Invalid action', null::int;
    return;
  end if;
  insert into Document (nDocType, sProductCode, sClientCode, sDomainCode, nType, nLangType, sFilename, sFilePath, nSort,
                        sDesc, sName, sUrl, sCreateBy)
  select pDocType, nullif(pProductCode, ''), nullif(pClientCode, ''), nullif(pDomainCode, ''), nullif(pType, -1),
         nullif(pLangType, -1), pFilename,
         (select sPath from spDocPathGet(pDocType, pClientCode, pProductCode, pType, pLangType, pDomainCode)) || '/' || pFilename,
         nullif(pSort, -1), nullif(pDesc, ''), nullif(pName, ''), nullif(pUrl, ''), SessionLogin(pSessionID)
  returning Document.nID into nNewID;
  return query select 1, 'Document ' || pFilename || ' is uploaded', nNewID;
end $$;

-- delete (3) a document
create function spDocManage(pSessionID text, pAction int, pDocType int, pID int)
returns table (nResult int, sResult text, nID int)
language plpgsql as $$
#variable_conflict use_column
begin
  if pAction <> 3 then
    return query select 0, 'Invalid action', pID;
    return;
  end if;
  delete from Document where nID = pID and nDocType = pDocType;
  if not found then
    return query select 0, 'The document does not exist', pID;
    return;
  end if;
  return query select 1, 'The document is deleted', pID;
end $$;

-- edit (2) the type, language and URL of a product document
create function spProductDocumentManage(pSessionID text, pAction int, pDocID int, pType int, pLangType int, pUrl text)
returns table (nResult int, sResult text)
language plpgsql as $$
#variable_conflict use_column
begin
  if pAction <> 2 then
    return query select 0, 'Invalid action';
    return;
  end if;
  update Document set nType = pType, nLangType = pLangType, sUrl = nullif(pUrl, ''), dtModify = now(),
         sModifyBy = SessionLogin(pSessionID)
   where nID = pDocID and nDocType = 2;
  if not found then
    return query select 0, 'The document does not exist';
    return;
  end if;
  return query select 1, 'The document is updated';
end $$;

-- a download ticket for a document, answered by the report server stand-in for an hour
create function spDocTicketGet(pSessionID text, pDocType int, pID int)
returns table (sTicketCode text)
language sql as $$
  insert into Ticket (sTicketCode, sUserName, sFilePath, dtExpiry)
  select md5(random()::text || clock_timestamp()::text), SessionLogin(pSessionID), d.sFilePath, now() + interval '1 hour'
    from Document d where d.nID = pID and d.nDocType = pDocType
  returning Ticket.sTicketCode
$$;

create function spSignatureSpecimenPathGet(pDomainCode text, pClientCode text)
returns table (sPath text)
language sql as $$ select 'signature/' || pClientCode $$;

-- a signature specimen just stored by UPLOAD_FILE (action 1)
create function spSignatureSpecimenManage(pSessionID text, pAction int, pID int, pDomainCode text, pClientCode text,
                                          pFilename text)
returns table (nResult int, sResult text, nID int)
language plpgsql as $$
#variable_conflict use_column
declare
  nNewID int;
begin
  if pAction <> 1 then
    return query select 0, 'Invalid action', null::int;
    return;
  end if;
  insert into SignatureSpecimen (sDomainCode, sClientCode, sFilename, sFilePath, sCreateBy)
  values (nullif(pDomainCode, ''), pClientCode, pFilename,
          (select sPath from spSignatureSpecimenPathGet(pDomainCode, pClientCode)) || '/' || pFilename,
          SessionLogin(pSessionID))
  returning SignatureSpecimen.nID into nNewID;
  return query select 1, 'Signature specimen ' || pFilename || ' is uploaded', nNewID;
end $$;

-- delete (2) a signature specimen
create function spSignatureSpecimenManage(pSessionID text, pAction int, pID int)
returns table (nResult int, sResult text, nID int)
language plpgsql as $$
#variable_conflict use_column
begin
  if pAction <> 2 then
    return query select 0, 'Invalid action', pID;
    return;
  end if;
  delete from SignatureSpecimen where nID = pID;
  if not found then
    return query select 0, 'The signature specimen does not exist', pID;
    return;
  end if;
  return query select 1, 'The signature specimen is deleted', pID;
end $$;

create function spSignatureSpecimenListGet(pSessionID text, pDomainCode text, pClientCode text)
returns table (nID int, sDomainCode text, sClientCode text, sFilename text, dtCreate timestamp, sCreateBy text)
language sql as $$
  select s.nID, s.sDomainCode, s.sClientCode, s.sFilename, s.dtCreate, s.sCreateBy from SignatureSpecimen s
   where (nullif(pDomainCode, '') is null or s.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or s.sClientCode = pClientCode)
   order by s.dtCreate desc, s.nID desc
$$;

create function spSignatureSpecimenTicketGet(pSessionID text, pID int)
returns table (sTicketCode text)
language sql as $$
  insert into Ticket (sTicketCode, sUserName, sFilePath, dtExpiry)
  select md5(random()::text || clock_timestamp()::text), SessionLogin(pSessionID), s.sFilePath, now() + interval '1 hour'
    from SignatureSpecimen s where s.nID = pID
  returning Ticket.sTicketCode
$$;

-- Client > Signature Specimen: the tab the Client screen shows with this feature
insert into EnabledFeature values (10006) on conflict do nothing;

-- Master Product Setting > Manage Valuation: units and NAV of the master products at a date
create table ProductMasterValuation (
  sMasterProductCode text references ProductMaster on delete cascade,
  dtValuation date,
  numUnit numeric,
  numNAV numeric,
  dtModify timestamp not null default now(),
  sModifyBy text,
  primary key (sMasterProductCode, dtValuation)
);

-- every active master product with its units and NAV at pDate (empty while none is kept)
create function spProductMasterValuationListGet(pDate date)
returns table (sSeriesCode text, sMasterProductCode text, sMasterProductDesc text, numUnit numeric, numNAV numeric,
               dtModify timestamp, sModifyBy text)
language sql as $$
  select m.sSeriesCode, m.sMasterProductCode, m.sMasterProductDesc, v.numUnit, v.numNAV, v.dtModify, v.sModifyBy
    from ProductMaster m
    left join ProductMasterValuation v on v.sMasterProductCode = m.sMasterProductCode and v.dtValuation = pDate
   where m.nStatus = 1
   order by m.sMasterProductCode
$$;

-- the units and NAV at pDate of the master products listed (';A;B;' with ';1;2;' and ';10;20;' in the
-- same positions); a product given neither loses its valuation of that date
create function spProductMasterValuationManage(pSessionID text, pSeriesCodes text, pProductCodes text, pUnits text,
                                               pNavs text, pDate date)
returns table (nResult int, sResult text)
language plpgsql as $$
#variable_conflict use_column
declare
  r record;
  nCount int := 0;
begin
  if pDate is null then
    return query select 0, 'Missing valuation date';
    return;
  end if;
  for r in select c, nullif(u, '')::numeric as u, nullif(n, '')::numeric as n
             from unnest(string_to_array(pProductCodes, ';'), string_to_array(pUnits, ';'), string_to_array(pNavs, ';')) x(c, u, n)
            where coalesce(c, '') <> '' loop
    if not exists (select 1 from ProductMaster where sMasterProductCode = r.c) then
      return query select 0, 'Master product ' || r.c || ' does not exist';
      return;
    end if;
    if r.u is null and r.n is null then
      delete from ProductMasterValuation where sMasterProductCode = r.c and dtValuation = pDate;
    else
      insert into ProductMasterValuation (sMasterProductCode, dtValuation, numUnit, numNAV, sModifyBy)
      values (r.c, pDate, r.u, r.n, SessionLogin(pSessionID))
      on conflict (sMasterProductCode, dtValuation) do update
        set numUnit = excluded.numUnit, numNAV = excluded.numNAV, dtModify = now(), sModifyBy = excluded.sModifyBy;
      nCount := nCount + 1;
    end if;
  end loop;
  return query select 1, nCount || ' valuation(s) saved for ' || to_char(pDate, 'DD/MM/YYYY');
end $$;

-- Trade > Transaction, Online Subscription, Dividend and Trailer Fee; the client balance.
-- A transaction is entered as estimated (ClientEstimatedTrans), confirmed into a payable/receivable
-- (ClientUnrealizedTrans) and realized into a posted transaction (ClientTrans); the balance of a
-- settlement account is the sum of its realized transactions posted up to a date.

-- transaction types: bNegativeBase = the amount reduces the balance (a transfer reduces the
-- account it leaves and adds its corresponding amount to the account it goes to); the three
-- flags mark the types each manage screen offers; nManageType 0 user, 1 system
create table TransType (
  nType int primary key,
  sCode text not null,
  sDescription text not null,
  bNegativeBase boolean not null default false,
  bEstimated boolean not null default true,
  bConfirmed boolean not null default true,
  bRealized boolean not null default true,
  nManageType int not null default 0
);
create table TransSubType (
  nTransType int references TransType,
  nTransSubType int,
  sDescription text not null,
  primary key (nTransType, nTransSubType)
);
-- narrative templates the manage screens offer
create table TransactionDescTemplate (nKey serial primary key, sValue text not null);

create table ClientEstimatedTrans (
  nEstimatedTransID serial primary key,
  sEstimatedTransID text generated always as ('ES' || lpad(nEstimatedTransID::text, 6, '0')) stored,
  nBranchCode int, sDomainCode text, sClientCode text not null, sAccNo text,
  sPartyCode text not null, sPartyCcy text not null, sSettlementAccNo text not null,
  dtTransactionTrade date not null, dtSettlementTrade date, dtCreateTrade date not null,
  nTransType int not null references TransType, nTransSubType int,
  sNarrative text, sExtRef text, sRemark text, numAmount numeric not null,
  sPartyCodeTo text, sPartyCcyTo text, sSettlementAccNoTo text, sNarrativeTo text, sExtRefTo text, sRemarkTo text,
  numRate numeric, bReciprocal boolean not null default false, numCorrAmount numeric,
  dtConfirmTrade date, nUnrealizedTransID int,
  nManageType int not null default 0, dtCreate timestamp not null default now(), sCreateBy text
);
create table ClientUnrealizedTrans (
  nUnrealizedTransID serial primary key,
  sUnrealizedTransID text generated always as ('CF' || lpad(nUnrealizedTransID::text, 6, '0')) stored,
  nBranchCode int, sDomainCode text, sClientCode text not null, sAccNo text,
  sPartyCode text not null, sPartyCcy text not null, sSettlementAccNo text not null,
  dtTransactionTrade date not null, dtSettlementTrade date, dtPostTrade date not null, dtCreateTrade date not null,
  nTransType int not null references TransType, nTransSubType int,
  sNarrative text, sExtRef text, sRemark text, numAmount numeric not null,
  sAccNoTo text, sPartyCodeTo text, sPartyCcyTo text, sSettlementAccNoTo text, sNarrativeTo text, sExtRefTo text, sRemarkTo text,
  numRate numeric, bReciprocal boolean not null default false, numCorrAmount numeric,
  dtRealizeTrade date, nTransID int,
  nManageType int not null default 0, dtCreate timestamp not null default now(), sCreateBy text
);
create table ClientTrans (
  nTransID serial primary key,
  sTransID text generated always as ('TR' || lpad(nTransID::text, 6, '0')) stored,
  nBranchCode int, sDomainCode text, sClientCode text not null, sAccNo text,
  sPartyCode text not null, sPartyCcy text not null, sSettlementAccNo text not null,
  dtTransactionTrade date not null, dtSettlementTrade date not null, dtPostTrade date not null, dtCreateTrade date not null,
  nTransType int not null references TransType,
  sNarrative text, sExtRef text, sRemark text, numAmount numeric not null,
  sDomainCodeTo text, sClientCodeTo text, sAccNoTo text, sPartyCodeTo text, sPartyCcyTo text, sSettlementAccNoTo text,
  sNarrativeTo text, sExtRefTo text, sRemarkTo text,
  numRate numeric, bReciprocal boolean not null default false, numCorrAmount numeric,
  nUnrealizedTransID int, nInstructionID int, nOrderID int,
  nManageType int not null default 0, dtCreate timestamp not null default now(), sCreateBy text
);
-- remittance details of a capital injection (deposit), kept with the confirmed transaction and
-- with the realized one it becomes
create table ClientRemittance (
  nID serial primary key,
  nTransID int, nUnrealizedTransID int,
  numRemittanceAmount numeric, numBankCharge numeric, numCreditAdvice numeric
);
-- subscriptions clients apply for online; nStatus 1 submitted, 2 processing, 3 cancelled,
-- 4 subscribed, 5 rejected
create table ClientSubscription (
  nID serial primary key,
  nBranchCode int references Branch, sDomainCode text, sClientCode text not null, sProductCode text not null,
  sReference text, numAmount numeric, dtApplicationTrade date not null, dtApplication timestamp not null default now(),
  nStatus int not null default 1, dtProcess timestamp, sProcessBy text, dtEnd timestamp, sEndBy text
);

insert into TransType (nType, sCode, sDescription, bNegativeBase) values
(1, 'ADJ', 'Adjustment', false), (2, 'COM', 'Commission', true), (3, 'DEP', 'Deposit', false), (4, 'EXP', 'Expense', true),
(5, 'FEE', 'Fee', true), (6, 'INT', 'Interest', false), (11, 'WTH', 'Withdrawal', true), (12, 'XFR', 'Transfer', true),
(13, 'DIV', 'Dividend', false);
insert into TransSubType values
(5, 1, 'Management Fee'), (5, 2, 'Custodian Fee'), (5, 3, 'Performance Fee'), (6, 1, 'Deposit Interest'), (6, 2, 'Bond Coupon');
insert into TransactionDescTemplate (sValue) values
('Cash deposit'), ('Cash withdrawal'), ('Management fee'), ('Custodian fee'), ('Interest received'), ('Fund transfer');
insert into Type (sTable, sColumn, nType, sCode, sDescription, nSort) values
('tblInstructionDividend', 'nType', 1, 'CASH', 'Cash Dividend', 1), ('tblInstructionDividend', 'nType', 2, 'UNIT', 'Unit Dividend', 2),
('tblInstructionDividend', 'nCategoryType', 1, 'INTERIM', 'Interim', 1), ('tblInstructionDividend', 'nCategoryType', 2, 'FINAL', 'Final', 2),
('tblInstructionDividend', 'nCategoryType', 3, 'SPECIAL', 'Special', 3),
('tblInstructionDividend', 'nRemainderHandleType', 1, 'DOWN', 'Round Down', 1),
('tblInstructionDividend', 'nRemainderHandleType', 2, 'CASH', 'Cash in Lieu', 2)
on conflict do nothing;
insert into Status (sTable, sColumn, nStatus, sCode, sDescription, nSort) values
('tblClientSubscription', 'nStatus', 1, 'SUBMITTED', 'Submitted', 1), ('tblClientSubscription', 'nStatus', 2, 'PROCESSING', 'Processing', 2),
('tblClientSubscription', 'nStatus', 3, 'CANCELLED', 'Cancelled', 3), ('tblClientSubscription', 'nStatus', 4, 'SUBSCRIBED', 'Subscribed', 4),
('tblClientSubscription', 'nStatus', 5, 'REJECTED', 'Rejected', 5)
on conflict do nothing;

-- the trade date of a session's branch (SessionLogin, above, gives the login of its user)
create function SessionTradeDate(pSessionID text) returns date
language sql as $$
  select coalesce((select b.dtTradeDate from Sessions s join Branch b on b.nBranchCode = s.nBranchCode where s.sSessionID = pSessionID),
                  (select min(dtTradeDate) from Branch))
$$;

-- the system a/c of a client's settlement account with a party in a currency
create function ClientAccNo(pClientCode text, pPartyCode text, pPartyCcy text, pSettlementAccNo text) returns text
language sql as $$
  select sAccNo from ClientPartyAcc
   where sClientCode = pClientCode and sPartyCode = pPartyCode and sPartyCcy = pPartyCcy and sSettlementAccNo = pSettlementAccNo
   order by sAccNo limit 1
$$;

-- the balance of a system a/c: its realized transactions posted up to pDate (NULL: all), the
-- amount signed by the type; a transfer's corresponding amount adds to the account it goes to
create function ClientAccBalance(pAccNo text, pDate date) returns numeric
language sql as $$
  select coalesce(sum(case when t.sAccNo = pAccNo then case when tt.bNegativeBase then -t.numAmount else t.numAmount end else 0 end
                    + case when t.sAccNoTo = pAccNo then coalesce(t.numCorrAmount, t.numAmount) else 0 end), 0)
    from ClientTrans t join TransType tt on tt.nType = t.nTransType
   where (t.sAccNo = pAccNo or t.sAccNoTo = pAccNo) and (pDate is null or t.dtPostTrade <= pDate)
$$;

-- the ids an XML list of selected rows names: <table><row><TAG>id</TAG></row>...</table>
create function XmlIDList(pXML text, pTag text) returns setof int
language sql as $$ select (unnest(xpath('//' || pTag || '/text()', pXML::xml)))::text::int $$;

-- Client > Balance: per settlement account of the client (one header line, then the lines) the
-- ledger balance as at pDate, the confirmed payables/receivables not yet realized and the
-- projected balance; sField, numValue, sCcy, nDecimal per line
create function spClientBalanceGet(pSessionID text, pDomainCode text, pClientCode text, pAccNo text, pPartyCode text,
                                   pPartyCcy text, pSettlementAccNo text, pDate date)
returns table (sField text, numValue numeric, sCcy text, nDecimal int)
language sql as $$
  with acc as (
    select a.sAccNo, a.sPartyCode, a.sPartyCcy, a.sSettlementAccNo, coalesce(c.nDecimal, 2) as nDecimal,
           ClientAccBalance(a.sAccNo, coalesce(pDate, SessionTradeDate(pSessionID))) as numBalance,
           (select coalesce(sum(case when tt.bNegativeBase then -u.numAmount else u.numAmount end), 0)
              from ClientUnrealizedTrans u join TransType tt on tt.nType = u.nTransType
             where u.sAccNo = a.sAccNo and u.dtRealizeTrade is null) as numUnrealized
      from ClientPartyAcc a join Client cl on cl.sClientCode = a.sClientCode
      left join Currency c on c.sCcy = a.sPartyCcy
     where a.sClientCode = pClientCode and (nullif(pDomainCode, '') is null or cl.sDomainCode = pDomainCode)
       and (nullif(pAccNo, '') is null or a.sAccNo = pAccNo) and (nullif(pPartyCode, '') is null or a.sPartyCode = pPartyCode)
       and (nullif(pPartyCcy, '') is null or a.sPartyCcy = pPartyCcy)
       and (nullif(pSettlementAccNo, '') is null or a.sSettlementAccNo = pSettlementAccNo)
  )
  select l.sField, l.numValue, acc.sPartyCcy, acc.nDecimal from acc
   cross join lateral (values (0, acc.sPartyCode || ' / ' || acc.sSettlementAccNo || ' (' || acc.sPartyCcy || ')', null::numeric),
                              (1, 'Ledger Balance', acc.numBalance),
                              (2, 'Confirmed Payable/Receivable', acc.numUnrealized),
                              (3, 'Projected Balance', acc.numBalance + acc.numUnrealized)) l (nSort, sField, numValue)
   order by acc.sPartyCode, acc.sSettlementAccNo, acc.sPartyCcy, l.nSort
$$;

-- the transaction types each manage screen offers (pType -1/NULL: all)
create function spTransTypeManagableEstimatedListGet(pType int) returns table (nType int, sCode text, sDescription text, bNegativeBase boolean)
language sql as $$
  select nType, sCode, sDescription, bNegativeBase from TransType
   where bEstimated and nManageType = 0 and (pType is null or pType = -1 or nType = pType) order by nType
$$;
create function spTransTypeManagableConfirmedListGet(pType int) returns table (nType int, sCode text, sDescription text, bNegativeBase boolean)
language sql as $$
  select nType, sCode, sDescription, bNegativeBase from TransType
   where bConfirmed and nManageType = 0 and (pType is null or pType = -1 or nType = pType) order by nType
$$;
-- pCashType and pActionType name no column of the types: they leave the list as it is
create function spTransTypeManagableRealizedListGet(pType int, pCashType int, pActionType int)
returns table (nType int, sCode text, sDescription text, bNegativeBase boolean)
language sql as $$
  select nType, sCode, sDescription, bNegativeBase from TransType
   where bRealized and nManageType = 0 and (pType is null or pType = -1 or nType = pType) order by nType
$$;
-- sub types of a transaction type; pClient names no column and is not applied
create function spTransSubTypeListGet(pTransType int, pTransSubType int, pManageType int, pClient int)
returns table (nTransType int, nTransSubType int, sDescription text)
language sql as $$
  select s.nTransType, s.nTransSubType, s.sDescription from TransSubType s join TransType t on t.nType = s.nTransType
   where (pTransType is null or s.nTransType = pTransType) and (pTransSubType is null or s.nTransSubType = pTransSubType)
     and (pManageType is null or t.nManageType = pManageType)
   order by s.nTransType, s.nTransSubType
$$;
create function spTransactionDescTemplateGet(pKey int) returns table (nKey int, sValue text)
language sql as $$ select nKey, sValue from TransactionDescTemplate where pKey is null or nKey = pKey order by nKey $$;

-- Trade > Transaction lists. The party, currency and settlement filters match the account a
-- transfer goes to as well when pReturnRelated is 1; pManageType -1/NULL: user and system.
-- realized: transaction and post date ranges, posted up to pValuationDate, the transaction code
-- of its own (sTransID) or of the trade order it comes from
create function spClientTransListGet(pSessionID text, pBranchCode int, pDomainCode text, pClientCode text, pAccNo text,
                                     pPartyCode text, pPartyCcy text, pSettlementAccNo text, pTransFrom date, pTransTo date,
                                     pPostFrom date, pPostTo date, pValuationDate date, pReturnRelated int, pManageType int,
                                     pTransactionCode text)
returns table (nTransID int, sTransID text, nBranchCode int, sDomainCode text, sClientCode text, sAccNo text,
               sPartyCode text, sPartyCcy text, sSettlementAccNo text, dtCreateTrade date, dtTransactionTrade date,
               dtSettlementTrade date, dtPostTrade date, nTransType int, sTransType text, numAmount numeric,
               nBalanceDecimal int, sNarrative text, sExtRef text, sRemark text, sPartyCodeTo text, sPartyCcyTo text,
               sSettlementAccNoTo text, numCorrAmount numeric, dtCreate timestamp, sCreateBy text, nManageType int,
               sManageType text)
language sql as $$
  select t.nTransID, t.sTransID, t.nBranchCode, t.sDomainCode, t.sClientCode, t.sAccNo, t.sPartyCode, t.sPartyCcy,
         t.sSettlementAccNo, t.dtCreateTrade, t.dtTransactionTrade, t.dtSettlementTrade, t.dtPostTrade, t.nTransType,
         tt.sDescription, t.numAmount, coalesce(c.nDecimal, 2), t.sNarrative, t.sExtRef, t.sRemark, t.sPartyCodeTo,
         t.sPartyCcyTo, t.sSettlementAccNoTo, t.numCorrAmount, t.dtCreate, t.sCreateBy, t.nManageType,
         case t.nManageType when 0 then 'User' when 1 then 'System' end
    from ClientTrans t join TransType tt on tt.nType = t.nTransType left join Currency c on c.sCcy = t.sPartyCcy
   where (pBranchCode is null or t.nBranchCode = pBranchCode) and (nullif(pDomainCode, '') is null or t.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or t.sClientCode = pClientCode)
     and (nullif(pAccNo, '') is null or t.sAccNo = pAccNo or (pReturnRelated = 1 and t.sAccNoTo = pAccNo))
     and (nullif(pPartyCode, '') is null or t.sPartyCode = pPartyCode or (pReturnRelated = 1 and t.sPartyCodeTo = pPartyCode))
     and (nullif(pPartyCcy, '') is null or t.sPartyCcy = pPartyCcy or (pReturnRelated = 1 and t.sPartyCcyTo = pPartyCcy))
     and (nullif(pSettlementAccNo, '') is null or t.sSettlementAccNo = pSettlementAccNo
          or (pReturnRelated = 1 and t.sSettlementAccNoTo = pSettlementAccNo))
     and (pTransFrom is null or t.dtTransactionTrade >= pTransFrom) and (pTransTo is null or t.dtTransactionTrade <= pTransTo)
     and (pPostFrom is null or t.dtPostTrade >= pPostFrom) and (pPostTo is null or t.dtPostTrade <= pPostTo)
     and (pValuationDate is null or t.dtPostTrade <= pValuationDate)
     and (pManageType is null or pManageType = -1 or t.nManageType = pManageType)
     and (nullif(pTransactionCode, '') is null or t.sTransID = pTransactionCode
          or exists (select 1 from TradeOrder o where o.nOrderID = t.nOrderID and o.sTransactionCode = pTransactionCode))
   order by t.dtTransactionTrade desc, t.nTransID desc
$$;

-- confirmed payables/receivables with transaction dates from pFrom to pTo, booked up to
-- pValuationDate
create function spClientUnrealizedTransListGet(pSessionID text, pBranchCode int, pDomainCode text, pClientCode text, pAccNo text,
                                               pPartyCode text, pPartyCcy text, pSettlementAccNo text, pFrom date, pTo date,
                                               pValuationDate date, pReturnRelated int, pManageType int)
returns table (nUnrealizedTransID int, sUnrealizedTransID text, nTransID int, sTransID text, nBranchCode int, sDomainCode text,
               sClientCode text, sAccNo text, sPartyCode text, sPartyCcy text, sSettlementAccNo text, dtCreateTrade date,
               dtTransactionTrade date, dtSettlementTrade date, dtPostTrade date, dtRealizeTrade date, nTransType int,
               sTransType text, nTransSubType int, sTransSubType text, bNegativeBase boolean, numAmount numeric,
               nBalanceDecimal int, sNarrative text, sExtRef text, sRemark text, dtCreate timestamp, sCreateBy text,
               nManageType int, sManageType text)
language sql as $$
  select u.nUnrealizedTransID, u.sUnrealizedTransID, u.nTransID, r.sTransID, u.nBranchCode, u.sDomainCode, u.sClientCode,
         u.sAccNo, u.sPartyCode, u.sPartyCcy, u.sSettlementAccNo, u.dtCreateTrade, u.dtTransactionTrade, u.dtSettlementTrade,
         u.dtPostTrade, u.dtRealizeTrade, u.nTransType, tt.sDescription, u.nTransSubType, st.sDescription, tt.bNegativeBase,
         u.numAmount, coalesce(c.nDecimal, 2), u.sNarrative, u.sExtRef, u.sRemark, u.dtCreate, u.sCreateBy, u.nManageType,
         case u.nManageType when 0 then 'User' when 1 then 'System' end
    from ClientUnrealizedTrans u join TransType tt on tt.nType = u.nTransType
    left join TransSubType st on st.nTransType = u.nTransType and st.nTransSubType = u.nTransSubType
    left join ClientTrans r on r.nTransID = u.nTransID
    left join Currency c on c.sCcy = u.sPartyCcy
   where (pBranchCode is null or u.nBranchCode = pBranchCode) and (nullif(pDomainCode, '') is null or u.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or u.sClientCode = pClientCode)
     and (nullif(pAccNo, '') is null or u.sAccNo = pAccNo or (pReturnRelated = 1 and u.sAccNoTo = pAccNo))
     and (nullif(pPartyCode, '') is null or u.sPartyCode = pPartyCode or (pReturnRelated = 1 and u.sPartyCodeTo = pPartyCode))
     and (nullif(pPartyCcy, '') is null or u.sPartyCcy = pPartyCcy or (pReturnRelated = 1 and u.sPartyCcyTo = pPartyCcy))
     and (nullif(pSettlementAccNo, '') is null or u.sSettlementAccNo = pSettlementAccNo
          or (pReturnRelated = 1 and u.sSettlementAccNoTo = pSettlementAccNo))
     and (pFrom is null or u.dtTransactionTrade >= pFrom) and (pTo is null or u.dtTransactionTrade <= pTo)
     and (pValuationDate is null or u.dtCreateTrade <= pValuationDate)
     and (pManageType is null or pManageType = -1 or u.nManageType = pManageType)
   order by u.dtTransactionTrade desc, u.nUnrealizedTransID desc
$$;

-- estimated payables/receivables with transaction dates from pFrom to pTo, booked up to
-- pValuationDate
create function spClientEstimatedTransListGet(pSessionID text, pBranchCode int, pDomainCode text, pClientCode text, pAccNo text,
                                              pPartyCode text, pPartyCcy text, pSettlementAccNo text, pFrom date, pTo date,
                                              pValuationDate date, pReturnRelated int, pManageType int)
returns table (nEstimatedTransID int, sEstimatedTransID text, nUnrealizedTransID int, sUnrealizedTransID text, nBranchCode int,
               sDomainCode text, sClientCode text, sAccNo text, sPartyCode text, sPartyCcy text, sSettlementAccNo text,
               dtCreateTrade date, dtTransactionTrade date, dtSettlementTrade date, dtConfirmTrade date, nTransType int,
               sTransType text, nTransSubType int, sTransSubType text, bNegativeBase boolean, numAmount numeric,
               nBalanceDecimal int, sNarrative text, sRemark text, dtCreate timestamp, sCreateBy text, nManageType int,
               sManageType text)
language sql as $$
  select e.nEstimatedTransID, e.sEstimatedTransID, e.nUnrealizedTransID, u.sUnrealizedTransID, e.nBranchCode,
         coalesce(e.sDomainCode, ''), e.sClientCode, e.sAccNo, e.sPartyCode, e.sPartyCcy, e.sSettlementAccNo, e.dtCreateTrade,
         e.dtTransactionTrade, e.dtSettlementTrade, e.dtConfirmTrade, e.nTransType, tt.sDescription, e.nTransSubType,
         st.sDescription, tt.bNegativeBase, e.numAmount, coalesce(c.nDecimal, 2), e.sNarrative, e.sRemark, e.dtCreate,
         e.sCreateBy, e.nManageType, case e.nManageType when 0 then 'User' when 1 then 'System' end
    from ClientEstimatedTrans e join TransType tt on tt.nType = e.nTransType
    left join TransSubType st on st.nTransType = e.nTransType and st.nTransSubType = e.nTransSubType
    left join ClientUnrealizedTrans u on u.nUnrealizedTransID = e.nUnrealizedTransID
    left join Currency c on c.sCcy = e.sPartyCcy
   where (pBranchCode is null or e.nBranchCode = pBranchCode) and (nullif(pDomainCode, '') is null or e.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or e.sClientCode = pClientCode)
     and (nullif(pAccNo, '') is null or e.sAccNo = pAccNo)
     and (nullif(pPartyCode, '') is null or e.sPartyCode = pPartyCode or (pReturnRelated = 1 and e.sPartyCodeTo = pPartyCode))
     and (nullif(pPartyCcy, '') is null or e.sPartyCcy = pPartyCcy or (pReturnRelated = 1 and e.sPartyCcyTo = pPartyCcy))
     and (nullif(pSettlementAccNo, '') is null or e.sSettlementAccNo = pSettlementAccNo
          or (pReturnRelated = 1 and e.sSettlementAccNoTo = pSettlementAccNo))
     and (pFrom is null or e.dtTransactionTrade >= pFrom) and (pTo is null or e.dtTransactionTrade <= pTo)
     and (pValuationDate is null or e.dtCreateTrade <= pValuationDate)
     and (pManageType is null or pManageType = -1 or e.nManageType = pManageType)
   order by e.dtTransactionTrade desc, e.nEstimatedTransID desc
$$;

-- one transaction for the manage screens, with the decimals its amounts and rate are shown in
create function spClientEstimatedTransDetailGet(pID int)
returns table (nEstimatedTransID int, nBranchCode int, sDomainCode text, sClientCode text, sPartyCode text, sPartyCcy text,
               sSettlementAccNo text, dtTransactionTrade date, dtSettlementTrade date, nTransType int, nTransSubType int,
               sNarrative text, sExtRef text, sRemark text, numAmount numeric, sPartyCodeTo text, sPartyCcyTo text,
               sSettlementAccNoTo text, numRate numeric, numCorrAmount numeric, bReciprocal boolean, nBalanceDecimal int,
               nBalanceDecimalTo int, nPriceDecimal int)
language sql as $$
  select e.nEstimatedTransID, e.nBranchCode, e.sDomainCode, e.sClientCode, e.sPartyCode, e.sPartyCcy, e.sSettlementAccNo,
         e.dtTransactionTrade, e.dtSettlementTrade, e.nTransType, e.nTransSubType, e.sNarrative, e.sExtRef, e.sRemark,
         e.numAmount, e.sPartyCodeTo, e.sPartyCcyTo, e.sSettlementAccNoTo, e.numRate, e.numCorrAmount, e.bReciprocal,
         coalesce(c.nDecimal, 2), coalesce(ct.nDecimal, 2), coalesce(scale(e.numRate), 0)
    from ClientEstimatedTrans e left join Currency c on c.sCcy = e.sPartyCcy left join Currency ct on ct.sCcy = e.sPartyCcyTo
   where e.nEstimatedTransID = pID
$$;
create function spClientUnrealizedTransDetailGet(pID int)
returns table (nUnrealizedTransID int, nBranchCode int, sDomainCode text, sClientCode text, sAccNo text, sPartyCode text,
               sPartyCcy text, sSettlementAccNo text, dtTransactionTrade date, dtSettlementTrade date, dtPostTrade date,
               dtCreateTrade date, dtRealizeTrade date, nTransType int, nTransSubType int, sNarrative text, sExtRef text,
               sRemark text, numAmount numeric, numBalance numeric, sPartyCodeTo text, sPartyCcyTo text,
               sSettlementAccNoTo text, numRate numeric, numCorrAmount numeric, bReciprocal boolean, nBalanceDecimal int,
               nBalanceDecimalTo int, nPriceDecimal int)
language sql as $$
  select u.nUnrealizedTransID, u.nBranchCode, u.sDomainCode, u.sClientCode, u.sAccNo, u.sPartyCode, u.sPartyCcy,
         u.sSettlementAccNo, u.dtTransactionTrade, u.dtSettlementTrade, u.dtPostTrade, u.dtCreateTrade, u.dtRealizeTrade,
         u.nTransType, u.nTransSubType, u.sNarrative, u.sExtRef, u.sRemark, u.numAmount, ClientAccBalance(u.sAccNo, null),
         u.sPartyCodeTo, u.sPartyCcyTo, u.sSettlementAccNoTo, u.numRate, u.numCorrAmount, u.bReciprocal,
         coalesce(c.nDecimal, 2), coalesce(ct.nDecimal, 2), coalesce(scale(u.numRate), 0)
    from ClientUnrealizedTrans u left join Currency c on c.sCcy = u.sPartyCcy left join Currency ct on ct.sCcy = u.sPartyCcyTo
   where u.nUnrealizedTransID = pID
$$;
create function spClientTransDetailGet(pID int)
returns table (nTransID int, nBranchCode int, sDomainCode text, sClientCode text, sAccNo text, sPartyCode text,
               sPartyCcy text, sSettlementAccNo text, dtTransactionTrade date, dtSettlementTrade date, dtPostTrade date,
               dtCreateTrade date, nTransType int, sNarrative text, sExtRef text, sRemark text, numAmount numeric,
               sDomainCodeTo text, sClientCodeTo text, sAccNoTo text, sPartyCodeTo text, sPartyCcyTo text,
               sSettlementAccNoTo text, sNarrativeTo text, sExtRefTo text, sRemarkTo text, numRate numeric,
               numCorrAmount numeric, bReciprocal boolean, numBalance numeric, nInstructionID int, nOrderID int,
               nBalanceDecimal int, nBalanceDecimalTo int, nPriceDecimal int)
language sql as $$
  select t.nTransID, t.nBranchCode, t.sDomainCode, t.sClientCode, t.sAccNo, t.sPartyCode, t.sPartyCcy, t.sSettlementAccNo,
         t.dtTransactionTrade, t.dtSettlementTrade, t.dtPostTrade, t.dtCreateTrade, t.nTransType, t.sNarrative, t.sExtRef,
         t.sRemark, t.numAmount, t.sDomainCodeTo, t.sClientCodeTo, t.sAccNoTo, t.sPartyCodeTo, t.sPartyCcyTo,
         t.sSettlementAccNoTo, t.sNarrativeTo, t.sExtRefTo, t.sRemarkTo, t.numRate, t.numCorrAmount, t.bReciprocal,
         ClientAccBalance(t.sAccNo, null), t.nInstructionID, t.nOrderID,
         coalesce(c.nDecimal, 2), coalesce(ct.nDecimal, 2), coalesce(scale(t.numRate), 0)
    from ClientTrans t left join Currency c on c.sCcy = t.sPartyCcy left join Currency ct on ct.sCcy = t.sPartyCcyTo
   where t.nTransID = pID
$$;

-- remittance details of a realized or a confirmed transaction (-1/NULL: not that one)
create function spClientRemittanceListGet(pSessionID text, pTransID int, pUnrealizedTransID int)
returns table (nID int, nTransID int, nUnrealizedTransID int, numRemittanceAmount numeric, numBankCharge numeric,
               numCreditAdvice numeric)
language sql as $$
  select r.nID, r.nTransID, r.nUnrealizedTransID, r.numRemittanceAmount, r.numBankCharge, r.numCreditAdvice
    from ClientRemittance r
   where (pTransID is not null and r.nTransID = pTransID) or (pUnrealizedTransID is not null and r.nUnrealizedTransID = pUnrealizedTransID)
   order by r.nID
$$;
-- keeps the remittance of a transaction from the <RemittanceCollection><Remittance> XML the
-- manage screens send (replacing what it had); an empty collection removes it
create function ClientRemittanceSet(pTransID int, pUnrealizedTransID int, pXML text) returns void
language plpgsql as $$
declare
  x xml;
begin
  delete from ClientRemittance where (pTransID is not null and nTransID = pTransID)
                                  or (pUnrealizedTransID is not null and nUnrealizedTransID = pUnrealizedTransID);
  if nullif(pXML, '') is null then
    return;
  end if;
  for x in select unnest(xpath('/RemittanceCollection/Remittance', pXML::xml)) loop
    insert into ClientRemittance (nTransID, nUnrealizedTransID, numRemittanceAmount, numBankCharge, numCreditAdvice)
    values (pTransID, pUnrealizedTransID,
            nullif((xpath('/Remittance/numRemittanceAmount/text()', x))[1]::text, '')::numeric,
            nullif((xpath('/Remittance/numBankCharge/text()', x))[1]::text, '')::numeric,
            nullif((xpath('/Remittance/numCreditAdvice/text()', x))[1]::text, '')::numeric);
  end loop;
end $$;

-- Estimated transactions: pAction 1 add, 2 edit, 3 delete (unconfirmed ones only), 5 copy (one
-- copy of pID for each day from pTransactionTrade to pSettlementTrade, the settlement date
-- keeping its distance); answers nResult (1 done, 0 refused), sResult and the transaction's id
create function spClientEstimatedTransManage(pSessionID text, pAction int, pID int, pDomainCode text, pClientCode text,
                                             pAccNo text, pPartyCode text, pPartyCcy text, pSettlementAccNo text,
                                             pTransactionTrade date, pSettlementTrade date, pTransType int, pTransSubType int,
                                             pNarrative text, pRef text, pRemark text, pAmount numeric, pDomainCodeTo text,
                                             pClientCodeTo text, pAccNoTo text, pPartyCodeTo text, pPartyCcyTo text,
                                             pSettlementAccNoTo text, pNarrativeTo text, pRefTo text, pRemarkTo text,
                                             pExRate numeric, pReciprocal int, pCorrAmount numeric, pShowResultSet int,
                                             pOverride int)
returns table (nResult int, sResult text, nEstimatedTransID int)
language plpgsql as $$
declare
  e ClientEstimatedTrans;
  sAcc text := coalesce(pAccNo, ClientAccNo(pClientCode, pPartyCode, pPartyCcy, pSettlementAccNo));
  nNew int;
  n int;
begin
  if pAction in (2, 3, 5) then
    select * into e from ClientEstimatedTrans t where t.nEstimatedTransID = pID;
    if not found then
      return query select 0, 'Estimated transaction ' || coalesce(pID::text, '') || ' does not exist', pID;
      return;
    end if;
    if pAction in (2, 3) and e.dtConfirmTrade is not null then
      return query select 0, 'Estimated transaction ' || e.sEstimatedTransID || ' is confirmed already', pID;
      return;
    end if;
  end if;
  if pAction in (1, 2) then
    if sAcc is null then
      return query select 0, 'Settlement A/C ' || coalesce(pSettlementAccNo, '') || ' (' || coalesce(pPartyCcy, '')
                             || ') of party ' || coalesce(pPartyCode, '') || ' is not an account of ' || coalesce(pClientCode, ''), pID;
      return;
    end if;
    if pAmount is null or not exists (select 1 from TransType where nType = pTransType and bEstimated) then
      return query select 0, 'Please give the amount and a transaction type', pID;
      return;
    end if;
  end if;
  if pAction = 1 then
    insert into ClientEstimatedTrans (nBranchCode, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo,
           dtTransactionTrade, dtSettlementTrade, dtCreateTrade, nTransType, nTransSubType, sNarrative, sExtRef, sRemark,
           numAmount, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo, sExtRefTo, sRemarkTo, numRate,
           bReciprocal, numCorrAmount, sCreateBy)
    select c.nBranchCode, coalesce(nullif(pDomainCode, ''), c.sDomainCode), pClientCode, sAcc, pPartyCode, pPartyCcy,
           pSettlementAccNo, pTransactionTrade, pSettlementTrade, SessionTradeDate(pSessionID), pTransType, pTransSubType,
           pNarrative, pRef, pRemark, pAmount, pPartyCodeTo, pPartyCcyTo, pSettlementAccNoTo, pNarrativeTo, pRefTo, pRemarkTo,
           pExRate, coalesce(pReciprocal, 0) = 1, pCorrAmount, SessionLogin(pSessionID)
      from Client c where c.sClientCode = pClientCode
    returning ClientEstimatedTrans.nEstimatedTransID into nNew;
    return query select 1, 'Estimated transaction ' || t.sEstimatedTransID || ' is added', nNew
                   from ClientEstimatedTrans t where t.nEstimatedTransID = nNew;
  elsif pAction = 2 then
    update ClientEstimatedTrans t set dtTransactionTrade = pTransactionTrade, dtSettlementTrade = pSettlementTrade,
           nTransSubType = pTransSubType, sNarrative = pNarrative, sExtRef = pRef, sRemark = pRemark, numAmount = pAmount,
           sPartyCodeTo = pPartyCodeTo, sPartyCcyTo = pPartyCcyTo, sSettlementAccNoTo = pSettlementAccNoTo,
           sNarrativeTo = pNarrativeTo, sExtRefTo = pRefTo, sRemarkTo = pRemarkTo, numRate = pExRate,
           bReciprocal = coalesce(pReciprocal, 0) = 1, numCorrAmount = pCorrAmount
     where t.nEstimatedTransID = pID;
    return query select 1, 'Estimated transaction ' || e.sEstimatedTransID || ' is updated', pID;
  elsif pAction = 3 then
    delete from ClientEstimatedTrans t where t.nEstimatedTransID = pID;
    return query select 1, 'Estimated transaction ' || e.sEstimatedTransID || ' is deleted', pID;
  elsif pAction = 5 then
    if pTransactionTrade is null or pSettlementTrade is null or pSettlementTrade < pTransactionTrade then
      return query select 0, 'Please give a date range to copy the transaction to', pID;
      return;
    end if;
    insert into ClientEstimatedTrans (nBranchCode, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo,
           dtTransactionTrade, dtSettlementTrade, dtCreateTrade, nTransType, nTransSubType, sNarrative, sExtRef, sRemark,
           numAmount, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo, sExtRefTo, sRemarkTo, numRate,
           bReciprocal, numCorrAmount, sCreateBy)
    select e.nBranchCode, e.sDomainCode, e.sClientCode, e.sAccNo, e.sPartyCode, e.sPartyCcy, e.sSettlementAccNo,
           d::date, d::date + (e.dtSettlementTrade - e.dtTransactionTrade), SessionTradeDate(pSessionID), e.nTransType,
           e.nTransSubType, e.sNarrative, e.sExtRef, e.sRemark, e.numAmount, e.sPartyCodeTo, e.sPartyCcyTo,
           e.sSettlementAccNoTo, e.sNarrativeTo, e.sExtRefTo, e.sRemarkTo, e.numRate, e.bReciprocal, e.numCorrAmount,
           SessionLogin(pSessionID)
      from generate_series(pTransactionTrade, pSettlementTrade, interval '1 day') d;
    get diagnostics n = row_count;
    return query select 1, 'Estimated transaction ' || e.sEstimatedTransID || ' is copied to ' || n || ' transaction(s)', pID;
  else
    return query select 0, 'Unknown action ' || coalesce(pAction::text, ''), pID;
  end if;
end $$;

-- Confirms the estimated transactions the XML lists (<row><nEstimatedTransID>): pAction 1 one
-- confirmed transaction each, 2 one for all of them with the given account, amount, dates and
-- type (the amount is the selection's net, negative for a type that reduces the balance, and
-- is kept as the type's amount), 3 none; the estimated ones are marked confirmed on the
-- session's trade date
create function spClientEstimatedTransConfirm(pSessionID text, pEstimatedTrans text, pAction int, pDomainCode text,
                                              pClientCode text, pAccNo text, pPartyCode text, pPartyCcy text,
                                              pSettlementAccNo text, pAmount numeric, pTransaction date, pSettlement date,
                                              pTransType int, pTransSubType int, pNarrative text, pExtRef text, pRemark text)
returns table (nResult int, sResult text, nUnrealizedTransID int)
language plpgsql as $$
declare
  ids int[] := array(select XmlIDList(pEstimatedTrans, 'nEstimatedTransID'));
  dtTrade date := SessionTradeDate(pSessionID);
  nNew int;
  e ClientEstimatedTrans;
begin
  if coalesce(array_length(ids, 1), 0) = 0
     or (select count(*) from ClientEstimatedTrans t where t.nEstimatedTransID = any (ids) and t.dtConfirmTrade is null)
        <> array_length(ids, 1) then
    return query select 0, 'The transactions to confirm are not all unconfirmed estimated transactions', null::int;
    return;
  end if;
  if pAction = 2 then
    if ClientAccNo(pClientCode, pPartyCode, pPartyCcy, pSettlementAccNo) is null or pAmount is null then
      return query select 0, 'Please give the account and the amount to confirm', null::int;
      return;
    end if;
    insert into ClientUnrealizedTrans (nBranchCode, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo,
           dtTransactionTrade, dtSettlementTrade, dtPostTrade, dtCreateTrade, nTransType, nTransSubType, sNarrative, sExtRef,
           sRemark, numAmount, sCreateBy)
    select c.nBranchCode, coalesce(nullif(pDomainCode, ''), c.sDomainCode), pClientCode,
           coalesce(pAccNo, ClientAccNo(pClientCode, pPartyCode, pPartyCcy, pSettlementAccNo)), pPartyCode, pPartyCcy,
           pSettlementAccNo, pTransaction, pSettlement, dtTrade, dtTrade, pTransType, pTransSubType, pNarrative, pExtRef,
           pRemark, case when tt.bNegativeBase then -pAmount else pAmount end, SessionLogin(pSessionID)
      from Client c join TransType tt on tt.nType = pTransType where c.sClientCode = pClientCode
    returning ClientUnrealizedTrans.nUnrealizedTransID into nNew;
    update ClientEstimatedTrans t set dtConfirmTrade = dtTrade, nUnrealizedTransID = nNew where t.nEstimatedTransID = any (ids);
  elsif pAction = 1 then
    for e in select * from ClientEstimatedTrans t where t.nEstimatedTransID = any (ids) order by t.nEstimatedTransID loop
      insert into ClientUnrealizedTrans (nBranchCode, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo,
             dtTransactionTrade, dtSettlementTrade, dtPostTrade, dtCreateTrade, nTransType, nTransSubType, sNarrative, sExtRef,
             sRemark, numAmount, sAccNoTo, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo, sExtRefTo, sRemarkTo,
             numRate, bReciprocal, numCorrAmount, sCreateBy)
      values (e.nBranchCode, e.sDomainCode, e.sClientCode, e.sAccNo, e.sPartyCode, e.sPartyCcy, e.sSettlementAccNo,
              e.dtTransactionTrade, e.dtSettlementTrade, dtTrade, dtTrade, e.nTransType, e.nTransSubType, e.sNarrative,
              e.sExtRef, e.sRemark, e.numAmount, ClientAccNo(e.sClientCode, e.sPartyCodeTo, e.sPartyCcyTo, e.sSettlementAccNoTo),
              e.sPartyCodeTo, e.sPartyCcyTo, e.sSettlementAccNoTo, e.sNarrativeTo, e.sExtRefTo, e.sRemarkTo, e.numRate,
              e.bReciprocal, e.numCorrAmount, SessionLogin(pSessionID))
      returning ClientUnrealizedTrans.nUnrealizedTransID into nNew;
      update ClientEstimatedTrans t set dtConfirmTrade = dtTrade, nUnrealizedTransID = nNew
       where t.nEstimatedTransID = e.nEstimatedTransID;
    end loop;
  elsif pAction = 3 then
    update ClientEstimatedTrans t set dtConfirmTrade = dtTrade where t.nEstimatedTransID = any (ids);
  else
    return query select 0, 'Unknown action ' || coalesce(pAction::text, ''), null::int;
    return;
  end if;
  return query select 1, array_length(ids, 1) || ' estimated transaction(s) confirmed'
                         || coalesce(' as ' || (select u.sUnrealizedTransID from ClientUnrealizedTrans u
                                                 where u.nUnrealizedTransID = nNew and pAction = 2), ''), nNew;
end $$;

-- Confirmed payables/receivables: pAction 1 add, 2 edit, 3 delete (unrealized ones only; the
-- estimated transactions it confirmed become unconfirmed), 6 the four dates only; the
-- remittance XML is kept for a deposit
create function spClientUnrealizedTransManage(pSessionID text, pAction int, pID int, pDomainCode text, pClientCode text,
                                              pAccNo text, pPartyCode text, pPartyCcy text, pSettlementAccNo text,
                                              pTransactionTrade date, pSettlementTrade date, pPostTrade date, pCreateTrade date,
                                              pTransType int, pTransSubType int, pNarrative text, pRef text, pRemark text,
                                              pAmount numeric, pDomainCodeTo text, pClientCodeTo text, pAccNoTo text,
                                              pPartyCodeTo text, pPartyCcyTo text, pSettlementAccNoTo text, pNarrativeTo text,
                                              pRefTo text, pRemarkTo text, pExRate numeric, pReciprocal int,
                                              pCorrAmount numeric, pShowResultSet int, pOverride int, pRemittanceDetail text)
returns table (nResult int, sResult text, nUnrealizedTransID int)
language plpgsql as $$
declare
  u ClientUnrealizedTrans;
  sAcc text := coalesce(pAccNo, ClientAccNo(pClientCode, pPartyCode, pPartyCcy, pSettlementAccNo));
  sClientTo text := coalesce(pClientCodeTo, pClientCode);
  dtTrade date := SessionTradeDate(pSessionID);
  nNew int;
begin
  if pAction in (2, 3, 6) then
    select * into u from ClientUnrealizedTrans t where t.nUnrealizedTransID = pID;
    if not found then
      return query select 0, 'Confirmed transaction ' || coalesce(pID::text, '') || ' does not exist', pID;
      return;
    end if;
    if u.dtRealizeTrade is not null then
      return query select 0, 'Confirmed transaction ' || u.sUnrealizedTransID || ' is realized already', pID;
      return;
    end if;
  end if;
  if pAction in (1, 2) then
    if sAcc is null then
      return query select 0, 'Settlement A/C ' || coalesce(pSettlementAccNo, '') || ' (' || coalesce(pPartyCcy, '')
                             || ') of party ' || coalesce(pPartyCode, '') || ' is not an account of ' || coalesce(pClientCode, ''), pID;
      return;
    end if;
    if pAmount is null or not exists (select 1 from TransType where nType = pTransType and bConfirmed) then
      return query select 0, 'Please give the amount and a transaction type', pID;
      return;
    end if;
  end if;
  if pAction = 1 then
    insert into ClientUnrealizedTrans (nBranchCode, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo,
           dtTransactionTrade, dtSettlementTrade, dtPostTrade, dtCreateTrade, nTransType, nTransSubType, sNarrative, sExtRef,
           sRemark, numAmount, sAccNoTo, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo, sExtRefTo, sRemarkTo,
           numRate, bReciprocal, numCorrAmount, sCreateBy)
    select c.nBranchCode, coalesce(nullif(pDomainCode, ''), c.sDomainCode), pClientCode, sAcc, pPartyCode, pPartyCcy,
           pSettlementAccNo, pTransactionTrade, pSettlementTrade, coalesce(pPostTrade, dtTrade), coalesce(pCreateTrade, dtTrade),
           pTransType, pTransSubType, pNarrative, pRef, pRemark, pAmount,
           coalesce(pAccNoTo, ClientAccNo(sClientTo, pPartyCodeTo, pPartyCcyTo, pSettlementAccNoTo)), pPartyCodeTo, pPartyCcyTo,
           pSettlementAccNoTo, pNarrativeTo, pRefTo, pRemarkTo, pExRate, coalesce(pReciprocal, 0) = 1, pCorrAmount,
           SessionLogin(pSessionID)
      from Client c where c.sClientCode = pClientCode
    returning ClientUnrealizedTrans.nUnrealizedTransID into nNew;
    if pTransType = 3 then
      perform ClientRemittanceSet(null, nNew, pRemittanceDetail);
    end if;
    return query select 1, 'Confirmed transaction ' || t.sUnrealizedTransID || ' is added', nNew
                   from ClientUnrealizedTrans t where t.nUnrealizedTransID = nNew;
  elsif pAction = 2 then
    update ClientUnrealizedTrans t set dtTransactionTrade = pTransactionTrade, dtSettlementTrade = pSettlementTrade,
           nTransSubType = pTransSubType, sNarrative = pNarrative, sExtRef = pRef, sRemark = pRemark, numAmount = pAmount,
           sAccNoTo = coalesce(pAccNoTo, ClientAccNo(sClientTo, pPartyCodeTo, pPartyCcyTo, pSettlementAccNoTo)),
           sPartyCodeTo = pPartyCodeTo, sPartyCcyTo = pPartyCcyTo, sSettlementAccNoTo = pSettlementAccNoTo,
           sNarrativeTo = pNarrativeTo, sExtRefTo = pRefTo, sRemarkTo = pRemarkTo, numRate = pExRate,
           bReciprocal = coalesce(pReciprocal, 0) = 1, numCorrAmount = pCorrAmount
     where t.nUnrealizedTransID = pID;
    if u.nTransType = 3 then
      perform ClientRemittanceSet(null, pID, pRemittanceDetail);
    end if;
    return query select 1, 'Confirmed transaction ' || u.sUnrealizedTransID || ' is updated', pID;
  elsif pAction = 3 then
    delete from ClientRemittance r where r.nUnrealizedTransID = pID;
    update ClientEstimatedTrans t set dtConfirmTrade = null, nUnrealizedTransID = null where t.nUnrealizedTransID = pID;
    delete from ClientUnrealizedTrans t where t.nUnrealizedTransID = pID;
    return query select 1, 'Confirmed transaction ' || u.sUnrealizedTransID || ' is deleted', pID;
  elsif pAction = 6 then
    update ClientUnrealizedTrans t set dtTransactionTrade = coalesce(pTransactionTrade, t.dtTransactionTrade),
           dtSettlementTrade = pSettlementTrade, dtPostTrade = coalesce(pPostTrade, t.dtPostTrade),
           dtCreateTrade = coalesce(pCreateTrade, t.dtCreateTrade)
     where t.nUnrealizedTransID = pID;
    return query select 1, 'Dates of confirmed transaction ' || u.sUnrealizedTransID || ' are updated', pID;
  else
    return query select 0, 'Unknown action ' || coalesce(pAction::text, ''), pID;
  end if;
end $$;

-- Realizes the confirmed transactions the XML lists (<row><nUnrealizedTransID>): each becomes a
-- realized transaction with the given transaction and settlement dates, posted and booked on
-- pRealized; its remittance goes with it
create function spClientUnrealizedTransRealize(pSessionID text, pUnrealizedTrans text, pTransaction date, pSettlement date,
                                               pRealized date)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  ids int[] := array(select XmlIDList(pUnrealizedTrans, 'nUnrealizedTransID'));
  dtPost date := coalesce(pRealized, SessionTradeDate(pSessionID));
  u ClientUnrealizedTrans;
  nNew int;
  sDone text := '';
begin
  if coalesce(array_length(ids, 1), 0) = 0
     or (select count(*) from ClientUnrealizedTrans t where t.nUnrealizedTransID = any (ids) and t.dtRealizeTrade is null)
        <> array_length(ids, 1) then
    return query select 0, 'The transactions to realize are not all unrealized confirmed transactions';
    return;
  end if;
  if pSettlement is null then
    return query select 0, 'Missing settlement date';
    return;
  end if;
  for u in select * from ClientUnrealizedTrans t where t.nUnrealizedTransID = any (ids) order by t.nUnrealizedTransID loop
    insert into ClientTrans (nBranchCode, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo,
           dtTransactionTrade, dtSettlementTrade, dtPostTrade, dtCreateTrade, nTransType, sNarrative, sExtRef, sRemark,
           numAmount, sClientCodeTo, sAccNoTo, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo, sExtRefTo,
           sRemarkTo, numRate, bReciprocal, numCorrAmount, nUnrealizedTransID, sCreateBy)
    values (u.nBranchCode, u.sDomainCode, u.sClientCode, u.sAccNo, u.sPartyCode, u.sPartyCcy, u.sSettlementAccNo,
            coalesce(pTransaction, u.dtTransactionTrade), pSettlement, dtPost, dtPost, u.nTransType, u.sNarrative, u.sExtRef,
            u.sRemark, u.numAmount, case when u.sAccNoTo is not null then u.sClientCode end, u.sAccNoTo, u.sPartyCodeTo,
            u.sPartyCcyTo, u.sSettlementAccNoTo, u.sNarrativeTo, u.sExtRefTo, u.sRemarkTo, u.numRate, u.bReciprocal,
            u.numCorrAmount, u.nUnrealizedTransID, SessionLogin(pSessionID))
    returning ClientTrans.nTransID into nNew;
    update ClientUnrealizedTrans t set dtRealizeTrade = dtPost, nTransID = nNew where t.nUnrealizedTransID = u.nUnrealizedTransID;
    update ClientRemittance r set nTransID = nNew where r.nUnrealizedTransID = u.nUnrealizedTransID;
    sDone := sDone || ' ' || u.sUnrealizedTransID || ' as ' || (select t.sTransID from ClientTrans t where t.nTransID = nNew);
  end loop;
  return query select 1, 'Realized' || sDone;
end $$;

-- Realized transactions: pAction 1 add (posted and booked on the session's trade date), 2 edit,
-- 3 delete, 6 the four dates only (post-dating moves the balance to the new post date); a
-- transfer (type 12) takes its amount from the account and its corresponding amount to the
-- account it goes to; the remittance XML is kept for a deposit
create function spClientTransManage(pSessionID text, pAction int, pID int, pDomainCode text, pClientCode text, pAccNo text,
                                    pPartyCode text, pPartyCcy text, pSettlementAccNo text, pTransactionTrade date,
                                    pSettlementTrade date, pPostTrade date, pCreateTrade date, pTransType int,
                                    pNarrative text, pExtRef text, pRemark text, pAmount numeric, pDomainCodeTo text,
                                    pClientCodeTo text, pAccNoTo text, pPartyCodeTo text, pPartyCcyTo text,
                                    pSettlementAccNoTo text, pNarrativeTo text, pExtRefTo text, pRemarkTo text,
                                    pExRate numeric, pReciprocal int, pCorrAmount numeric, pShowResultSet int,
                                    pOverride int, pRemittanceDetail text, pInstructionID int, pOrderID int)
returns table (nResult int, sResult text, nTransID int)
language plpgsql as $$
declare
  r ClientTrans;
  sAcc text := coalesce(pAccNo, ClientAccNo(pClientCode, pPartyCode, pPartyCcy, pSettlementAccNo));
  sClientTo text := case when pTransType = 12 then coalesce(pClientCodeTo, pClientCode) end;
  dtTrade date := SessionTradeDate(pSessionID);
  nNew int;
begin
  if pAction in (2, 3, 6) then
    select * into r from ClientTrans t where t.nTransID = pID;
    if not found then
      return query select 0, 'Transaction ' || coalesce(pID::text, '') || ' does not exist', pID;
      return;
    end if;
  end if;
  if pAction in (1, 2) then
    if sAcc is null then
      return query select 0, 'Settlement A/C ' || coalesce(pSettlementAccNo, '') || ' (' || coalesce(pPartyCcy, '')
                             || ') of party ' || coalesce(pPartyCode, '') || ' is not an account of ' || coalesce(pClientCode, ''), pID;
      return;
    end if;
    if pAmount is null or pSettlementTrade is null or not exists (select 1 from TransType where nType = pTransType and bRealized) then
      return query select 0, 'Please give the amount, the settlement date and a transaction type', pID;
      return;
    end if;
    if pTransType = 12 and ClientAccNo(sClientTo, pPartyCodeTo, pPartyCcyTo, pSettlementAccNoTo) is null then
      return query select 0, 'Please give the account to transfer to', pID;
      return;
    end if;
  end if;
  if pAction = 1 then
    insert into ClientTrans (nBranchCode, sDomainCode, sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo,
           dtTransactionTrade, dtSettlementTrade, dtPostTrade, dtCreateTrade, nTransType, sNarrative, sExtRef, sRemark,
           numAmount, sDomainCodeTo, sClientCodeTo, sAccNoTo, sPartyCodeTo, sPartyCcyTo, sSettlementAccNoTo, sNarrativeTo,
           sExtRefTo, sRemarkTo, numRate, bReciprocal, numCorrAmount, nInstructionID, nOrderID, sCreateBy)
    select c.nBranchCode, coalesce(nullif(pDomainCode, ''), c.sDomainCode), pClientCode, sAcc, pPartyCode, pPartyCcy,
           pSettlementAccNo, pTransactionTrade, pSettlementTrade, coalesce(pPostTrade, dtTrade), coalesce(pCreateTrade, dtTrade),
           pTransType, pNarrative, pExtRef, pRemark, pAmount, pDomainCodeTo, sClientTo,
           coalesce(pAccNoTo, ClientAccNo(sClientTo, pPartyCodeTo, pPartyCcyTo, pSettlementAccNoTo)), pPartyCodeTo, pPartyCcyTo,
           pSettlementAccNoTo, pNarrativeTo, pExtRefTo, pRemarkTo, pExRate, coalesce(pReciprocal, 0) = 1,
           case when pTransType = 12 then coalesce(pCorrAmount, pAmount) end, pInstructionID, pOrderID, SessionLogin(pSessionID)
      from Client c where c.sClientCode = pClientCode
    returning ClientTrans.nTransID into nNew;
    if pTransType = 3 then
      perform ClientRemittanceSet(nNew, null, pRemittanceDetail);
    end if;
    return query select 1, 'Transaction ' || t.sTransID || ' is added', nNew from ClientTrans t where t.nTransID = nNew;
  elsif pAction = 2 then
    update ClientTrans t set dtTransactionTrade = pTransactionTrade, dtSettlementTrade = pSettlementTrade, nTransType = pTransType,
           sNarrative = pNarrative, sExtRef = pExtRef, sRemark = pRemark, numAmount = pAmount, sClientCodeTo = sClientTo,
           sAccNoTo = coalesce(pAccNoTo, ClientAccNo(sClientTo, pPartyCodeTo, pPartyCcyTo, pSettlementAccNoTo)),
           sPartyCodeTo = pPartyCodeTo, sPartyCcyTo = pPartyCcyTo, sSettlementAccNoTo = pSettlementAccNoTo,
           sNarrativeTo = pNarrativeTo, sExtRefTo = pExtRefTo, sRemarkTo = pRemarkTo, numRate = pExRate,
           bReciprocal = coalesce(pReciprocal, 0) = 1,
           numCorrAmount = case when pTransType = 12 then coalesce(pCorrAmount, pAmount) end
     where t.nTransID = pID;
    if pTransType = 3 then
      perform ClientRemittanceSet(pID, null, pRemittanceDetail);
    end if;
    return query select 1, 'Transaction ' || r.sTransID || ' is updated', pID;
  elsif pAction = 3 then
    delete from ClientRemittance x where x.nTransID = pID;
    update ClientUnrealizedTrans t set dtRealizeTrade = null, nTransID = null where t.nTransID = pID;
    delete from ClientTrans t where t.nTransID = pID;
    return query select 1, 'Transaction ' || r.sTransID || ' is deleted', pID;
  elsif pAction = 6 then
    if pPostTrade is null then
      return query select 0, 'Please give the post date', pID;
      return;
    end if;
    update ClientTrans t set dtTransactionTrade = coalesce(pTransactionTrade, t.dtTransactionTrade),
           dtSettlementTrade = coalesce(pSettlementTrade, t.dtSettlementTrade), dtPostTrade = pPostTrade,
           dtCreateTrade = coalesce(pCreateTrade, t.dtCreateTrade)
     where t.nTransID = pID;
    return query select 1, 'Transaction ' || r.sTransID || ' is posted on ' || to_char(pPostTrade, 'YYYY-MM-DD'), pID;
  else
    return query select 0, 'Unknown action ' || coalesce(pAction::text, ''), pID;
  end if;
end $$;

-- the settlement accounts of the Client screen with their balance: the realized transactions
-- posted up to the session's trade date
create or replace function spClientPartyAccListGet(pSessionID text, pAccNo text, pSettlementAcc text, pDomainCode text,
                                                   pClientCode text, pPartyCode text, pBalanceCcy text, pTradableOnly int)
returns table (sClientCode text, sAccNo text, nTemplateID int, sTemplate text, sPartyCode text, sPartyName text,
               sPartyType text, bAllowTrade boolean, sPartyCcy text, sSettlementAccNo text, nAccType int,
               sSettlementAccType text, bProductRestrict boolean, bFeeDebiting boolean, numBalance numeric)
language sql as $$
  select a.sClientCode, a.sAccNo, a.nTemplateID, st.sName, a.sPartyCode, p.sPartyName, tp.sDescription, p.bAllowTrade,
         a.sPartyCcy, a.sSettlementAccNo, a.nAccType, ta.sDescription, a.bProductRestrict, a.bFeeDebiting,
         round(ClientAccBalance(a.sAccNo, SessionTradeDate(pSessionID)), coalesce(cy.nDecimal, 2))
    from ClientPartyAcc a
    join Client c on c.sClientCode = a.sClientCode
    join Party p on p.sPartyCode = a.sPartyCode
    left join Currency cy on cy.sCcy = a.sPartyCcy
    left join SACTemplate st on st.nID = a.nTemplateID
    left join Type tp on tp.sTable = 'tblParty' and tp.sColumn = 'nType' and tp.nType = p.nType
    left join Type ta on ta.sTable = 'tblClientPartyCcy' and ta.sColumn = 'nType' and ta.nType = a.nAccType
   where (pAccNo is null or a.sAccNo = pAccNo) and (pSettlementAcc is null or a.sSettlementAccNo = pSettlementAcc)
     and (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
     and (pClientCode is null or a.sClientCode = pClientCode) and (pPartyCode is null or a.sPartyCode = pPartyCode)
     and (pBalanceCcy is null or a.sPartyCcy = pBalanceCcy) and (pTradableOnly is null or pTradableOnly <> 1 or p.bAllowTrade)
   order by a.sClientCode, a.sPartyCode, a.sSettlementAccNo, a.sPartyCcy
$$;

-- Trade > Online Subscription: the subscriptions of a branch (applied on pDate, for a client,
-- product or reference when given), newest first
create function spClientSubscriptionListGet(pSessionID text, pBranchCode int, pDate date, pDomainCode text, pClientCode text,
                                            pProductCode text, pReference text)
returns table (nID int, nBranchCode int, sDomainCode text, sClientCode text, sProductCode text, sReference text,
               numAmount numeric, nDecimal int, dtApplicationTrade date, dtApplication timestamp, nStatus int, sStatus text,
               dtProcess timestamp, sProcessBy text, dtEnd timestamp, sEndBy text)
language sql as $$
  select s.nID, s.nBranchCode, s.sDomainCode, s.sClientCode, s.sProductCode, s.sReference, s.numAmount,
         coalesce(p.nSubAmtDecimal, 2), s.dtApplicationTrade, s.dtApplication, s.nStatus,
         StatusDesc('tblClientSubscription', 'nStatus', s.nStatus), s.dtProcess, s.sProcessBy, s.dtEnd, s.sEndBy
    from ClientSubscription s left join Product p on p.sProductCode = s.sProductCode
   where (pBranchCode is null or s.nBranchCode = pBranchCode) and (pDate is null or s.dtApplicationTrade = pDate)
     and (nullif(pDomainCode, '') is null or s.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or s.sClientCode = pClientCode)
     and (nullif(pProductCode, '') is null or s.sProductCode = pProductCode)
     and (nullif(pReference, '') is null or s.sReference = pReference)
   order by s.dtApplication desc, s.nID desc
$$;

-- moves a subscription on: submitted (1) to processing (2), processing to subscribed (4) or
-- rejected (5); nResult 1 done, 0 refused with the reason in sResult
create function spClientSubscriptionManage(pSessionID text, pID int, pStatus int)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  nOld int;
begin
  select s.nStatus into nOld from ClientSubscription s where s.nID = pID;
  if not found then
    return query select 0, 'Subscription ' || coalesce(pID::text, '') || ' does not exist';
    return;
  end if;
  if not ((nOld = 1 and pStatus = 2) or (nOld = 2 and pStatus in (4, 5))) then
    return query select 0, 'A subscription ' || lower(coalesce(StatusDesc('tblClientSubscription', 'nStatus', nOld), nOld::text))
                           || ' cannot be made ' || lower(coalesce(StatusDesc('tblClientSubscription', 'nStatus', pStatus), pStatus::text));
    return;
  end if;
  if pStatus = 2 then
    update ClientSubscription s set nStatus = pStatus, dtProcess = now(), sProcessBy = SessionLogin(pSessionID) where s.nID = pID;
  else
    update ClientSubscription s set nStatus = pStatus, dtEnd = now(), sEndBy = SessionLogin(pSessionID) where s.nID = pID;
  end if;
  return query select 1, 'Subscription ' || StatusDesc('tblClientSubscription', 'nStatus', pStatus);
end $$;

-- Trade > Dividend: pAction 1 add, 2 edit, 3 delete a dividend instruction; a product has one
-- instruction per ex-dividend date
create function spInstructionDividendManage(pSessionID text, pAction int, pID int, pProductCode text, pCategoryType int,
                                            pType int, pAmountPerUnit numeric, pUnitPerLot numeric, pLotSize numeric,
                                            pRemainderHandleType int, pRegistrationDate date, pLastValuationDate date,
                                            pLastValuationPrice numeric, pExDate date, pExDatePrice numeric,
                                            pDistributionDate date, pSettlementDate date, pNarrative text)
returns table (nResult int, sResult text, nID int)
language plpgsql as $$
declare
  nNew int;
begin
  if pAction in (2, 3) and not exists (select 1 from InstructionDividend d where d.nID = pID) then
    return query select 0, 'Dividend instruction ' || coalesce(pID::text, '') || ' does not exist', pID;
    return;
  end if;
  if pAction in (1, 2) then
    if not exists (select 1 from Product p where p.sProductCode = pProductCode) or pType is null
       or pExDatePrice is null or pLastValuationPrice is null then
      return query select 0, 'Please give the product, the type and both prices', pID;
      return;
    end if;
    if exists (select 1 from InstructionDividend d where d.sProductCode = pProductCode and d.dtExDate = pExDate
                                                    and d.nID is distinct from pID) then
      return query select 0, 'Product ' || pProductCode || ' has a dividend instruction with ex-dividend date '
                             || to_char(pExDate, 'YYYY-MM-DD') || ' already', pID;
      return;
    end if;
  end if;
  if pAction = 1 then
    insert into InstructionDividend (sProductCode, nType, nCategoryType, numAmountPerUnit, numUnitPerLot, numLotSize,
           nRemainderHandleType, dtRegistrationDate, dtExDate, numExDatePrice, dtLastValuationDate, numLastValuationPrice,
           dtDistributionDate, dtSettlementDate, sNarrative)
    values (pProductCode, pType, pCategoryType, pAmountPerUnit, pUnitPerLot, pLotSize, pRemainderHandleType,
            pRegistrationDate, pExDate, pExDatePrice, pLastValuationDate, pLastValuationPrice, pDistributionDate,
            pSettlementDate, pNarrative)
    returning InstructionDividend.nID into nNew;
    return query select 1, 'Dividend instruction of ' || pProductCode || ' is added', nNew;
  elsif pAction = 2 then
    update InstructionDividend d set nType = pType, nCategoryType = pCategoryType, numAmountPerUnit = pAmountPerUnit,
           numUnitPerLot = pUnitPerLot, numLotSize = pLotSize, nRemainderHandleType = pRemainderHandleType,
           dtRegistrationDate = pRegistrationDate, dtExDate = pExDate, numExDatePrice = pExDatePrice,
           dtLastValuationDate = pLastValuationDate, numLastValuationPrice = pLastValuationPrice,
           dtDistributionDate = pDistributionDate, dtSettlementDate = pSettlementDate, sNarrative = pNarrative
     where d.nID = pID;
    return query select 1, 'Dividend instruction of ' || pProductCode || ' is updated', pID;
  elsif pAction = 3 then
    delete from InstructionDividend d where d.nID = pID;
    return query select 1, 'Dividend instruction is deleted', pID;
  else
    return query select 0, 'Unknown action ' || coalesce(pAction::text, ''), pID;
  end if;
end $$;

-- Trade > Trailer Fee > Calculate: for each distribution channel and product the XML lists
-- (<ScheduleCollection><Schedule><sDistChannelCode/><sProductCode/></Schedule>...), the payable of
-- each day from pFrom to pTo: the units held that day by the clients of the channel (their own, else their branch's)
-- for at least the schedule's minimum loyalty period (months), valued at the latest closing
-- price, times the rate (% a year) of the schedule tier the value reaches, for one day (1/365).
-- The schedule effective on the day is read through spTrailerFeeSchedulelListGet (the Trailer
-- Fee Schedule screen's list: type 1 the schedules, type 2 the tiers of one). A day calculated
-- again replaces its payable.
create function spTrailerFeePayableManage(pSessionID text, pXMLSchedule text, pFrom date, pTo date, pOverride int)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  x xml;
  sChannel text;
  sProduct text;
  d date;
  sch record;
  numQty numeric;
  numPrice numeric;
  numValue numeric;
  numRate numeric;
  n int := 0;
begin
  if pFrom is null or pTo is null or pTo < pFrom then
    return query select 0, 'Please give the date range to calculate';
    return;
  end if;
  for x in select unnest(xpath('/ScheduleCollection/Schedule', pXMLSchedule::xml)) loop
    sChannel := (xpath('/Schedule/sDistChannelCode/text()', x))[1]::text;
    sProduct := (xpath('/Schedule/sProductCode/text()', x))[1]::text;
    delete from TrailerFeePayable t where t.sDistChannelCode = sChannel and t.sProductCode = sProduct
                                      and t.dtValuation between pFrom and pTo;
    for d in select g::date from generate_series(pFrom, pTo, interval '1 day') g loop
      select s.* into sch from spTrailerFeeSchedulelListGet(pSessionID, null::int, sChannel, sProduct, null::date, null::numeric, 1) s
       where s.dtEffectiveTrade <= d order by s.dtEffectiveTrade desc limit 1;
      continue when not found;
      select coalesce(sum(h.numAggQuantity), 0) into numQty
        from ClientHolding h join Client c on c.sClientCode = h.sClientCode join Branch b on b.nBranchCode = c.nBranchCode
       where coalesce((xpath('/Client/sDistChannelCode/text()', c.xDetail))[1]::text, b.sDistChannelCode) = sChannel and h.sProductCode = sProduct
         and h.dtFrom <= d - make_interval(months => coalesce(sch.nMinLoyaltyPeriod, 0)) and (h.dtTo is null or h.dtTo > d);
      select cp.numLast into numPrice from ClosingPrice cp
       where cp.sProductCode = sProduct and cp.dtValuation <= d and cp.numLast is not null order by cp.dtValuation desc limit 1;
      continue when not found or numQty = 0;
      numValue := numQty * numPrice;
      select r.numRate into numRate from spTrailerFeeSchedulelListGet(pSessionID, sch.nTrailerFeeScheduleID, null::text,
                                                                      null::text, null::date, null::numeric, 2) r
       where r.numAmountFrom <= numValue order by r.numAmountFrom desc limit 1;
      continue when not found;
      insert into TrailerFeePayable (sDistChannelCode, sProductCode, dtValuation, numEntitledQty, numMarketValue, sCcy, numAmount)
      select sChannel, sProduct, d, round(numQty, p.nQuantityDecimal), round(numValue, c.nDecimal), p.sCcy,
             round(numValue * numRate / 100 / 365, c.nDecimal)
        from Product p join Currency c on c.sCcy = p.sCcy where p.sProductCode = sProduct;
      n := n + 1;
    end loop;
  end loop;
  return query select 1, n || ' trailer fee payable(s) calculated';
end $$;

-- Entity > Client: add, edit and approve clients (the client's particulars arrive as one XML
-- document and are read back from it), settlement accounts, the client code list of the balance
-- window, the email drafts of the client screen and the lists the particulars and report remark
-- views offer.

-- client approval (feature 10001): a new client waits in Processing until it is approved
insert into EnabledFeature values (10001) on conflict do nothing;

-- the reference lists of the client's particulars
create table Nationality (nID int primary key, sDescription text not null, bEnabled boolean not null default true);
create table Country (sCountry text primary key, sCountryName text not null, bEnabled boolean not null default true);
create table IDDocType (nType int primary key, sCode text not null, sDescription text, nClientGroupType int not null);
insert into Nationality values (1, 'Chinese'), (2, 'British'), (3, 'American'), (4, 'Japanese'), (5, 'Other');
insert into Country values ('HK', 'Hong Kong'), ('CN', 'China'), ('GB', 'United Kingdom'), ('US', 'United States'),
  ('JP', 'Japan'), ('SG', 'Singapore');
insert into IDDocType values (1, 'HKID', 'Hong Kong Identity Card', 1), (2, 'PASSPORT', 'Passport', 1),
  (3, 'BR', 'Business Registration', 2), (4, 'CI', 'Certificate of Incorporation', 2);
insert into Type (sTable, sColumn, nType, sCode, sDescription, nSort) values
('tblClient', 'nNatureType', 1, 'NOR', 'Normal', 1), ('tblClient', 'nNatureType', 2, 'DIS', 'Discretionary', 2),
('tblClient', 'nStatementDeliveryType', 1, 'POST', 'Post Only', 1), ('tblClient', 'nStatementDeliveryType', 2, 'EMAIL', 'Email Only', 2),
('tblClient', 'nStatementDeliveryType', 3, 'BOTH', 'Post and Email', 3),
('tblClient', 'nTPARelationType', 1, 'SPOUSE', 'Spouse', 1), ('tblClient', 'nTPARelationType', 2, 'RELATIVE', 'Relative', 2),
('tblClient', 'nTPARelationType', 4, 'OTHER', 'Other', 3),
('tblClient', 'nTPAuthorityType', 1, 'VIEW', 'View only', 1), ('tblClient', 'nTPAuthorityType', 2, 'TRADE', 'Trade and view', 2),
('tblApplicant', 'nTitleType', 1, 'MR', 'Mr', 1), ('tblApplicant', 'nTitleType', 2, 'MRS', 'Mrs', 2),
('tblApplicant', 'nTitleType', 3, 'MS', 'Ms', 3), ('tblApplicant', 'nTitleType', 4, 'DR', 'Dr', 4),
('tblApplicant', 'nCorpType', 1, 'LTD', 'Limited Company', 1), ('tblApplicant', 'nCorpType', 2, 'PARTNER', 'Partnership', 2),
('tblApplicant', 'nPostType', 1, 'HOME', 'Home Address', 1), ('tblApplicant', 'nPostType', 2, 'CORR', 'Correspondence Address', 2),
('tblApplicant', 'nPostType', 3, 'OFFICE', 'Office Address', 3),
('tblEmail', 'nType', 1, 'WELCOME', 'Welcome Letter', 1), ('tblEmail', 'nType', 2, 'CS', 'Customer Service', 2),
('tblEmail', 'nType', 4, 'MOVEMENT', 'Movement Statement Reminder', 4), ('tblEmail', 'nType', 5, 'MONTHLY', 'Monthly Statement Reminder', 5)
on conflict do nothing;

-- the client's particulars as the client screen last saved them (password left out) and its
-- login state; the list columns stay in the Client columns above
alter table Client add column xDetail xml, add column sPasswordHash text, add column bLocked boolean not null default false,
  add column nLoginFailCount int not null default 0;
create sequence ClientPartyAccNo;

-- the agents of a branch (-1 or NULL = every branch)
create function spAgentCodeListGet(pSessionID text, pBranchCode int)
returns table (sAgentCode text, nBranchCode int, sFirstName text, sLastName text)
language sql as $$
  select a.sAgentCode, a.nBranchCode, a.sFirstName, a.sLastName from Agent a
   where (pBranchCode is null or pBranchCode = -1 or a.nBranchCode = pBranchCode) and a.nStatus = 1
   order by a.sAgentCode
$$;

-- client codes by domain, code, branch and status (NULL = no filter)
create function spClientCodeListGet(pSessionID text, pDomainCode text, pClientCode text, pBranchCode int, pStatus int)
returns table (sClientCode text, sDomainCode text, nBranchCode int, nStatus int, sApplicantName text, sCorpName text)
language sql as $$
  select c.sClientCode, c.sDomainCode, c.nBranchCode, c.nStatus, c.sApplicantName, c.sCorpName from Client c
   where (coalesce(pDomainCode, '') = '' or c.sDomainCode = pDomainCode)
     and (coalesce(pClientCode, '') = '' or c.sClientCode = pClientCode)
     and (pBranchCode is null or c.nBranchCode = pBranchCode) and (pStatus is null or c.nStatus = pStatus)
   order by c.sClientCode
$$;

create function spNationalityListGet(pID int, pDescription text, pEnabled int)
returns table (nID int, sDescription text, bEnabled boolean)
language sql as $$
  select n.nID, n.sDescription, n.bEnabled from Nationality n
   where (pID is null or n.nID = pID) and (coalesce(pDescription, '') = '' or n.sDescription = pDescription)
     and (pEnabled is null or n.bEnabled = (pEnabled = 1))
   order by n.nID
$$;

create function spPostToTypeListGet(pType int, pCode text)
returns table (nType int, sCode text, sDescription text)
language sql as $$
  select t.nType, t.sCode, t.sDescription from Type t
   where t.sTable = 'tblApplicant' and t.sColumn = 'nPostType' and t.bEnabled
     and (pType is null or t.nType = pType) and (coalesce(pCode, '') = '' or t.sCode = pCode)
   order by t.nSort, t.nType
$$;

-- countries by code and name patterns; pEnableOnly 'true' = enabled ones only
create function spCountryListGet(pCountryWildcard text, pCountryNameWildcard text, pEnableOnly text)
returns table (sCountry text, sCountryName text)
language sql as $$
  select c.sCountry, c.sCountryName from Country c
   where (coalesce(pCountryWildcard, '') = '' or c.sCountry ilike '%' || pCountryWildcard || '%')
     and (coalesce(pCountryNameWildcard, '') = '' or c.sCountryName ilike '%' || pCountryNameWildcard || '%')
     and (pEnableOnly is null or not pEnableOnly::boolean or c.bEnabled)
   order by c.sCountryName
$$;

-- identity document types of a client group (1 persons, 2 corporations)
create function spIDDocTypeListGet(pClientGroupType int)
returns table (nType int, sCode text, sDescription text)
language sql as $$
  select d.nType, d.sCode, d.sDescription from IDDocType d
   where pClientGroupType is null or d.nClientGroupType = pClientGroupType order by d.nType
$$;

-- the report remark view's lists: third party relations and authorities (pEnabled 1 = enabled only)
create function spClientTPARelationListGet(pEnabled int)
returns table (nType int, sCode text, sDescription text)
language sql as $$
  select t.nType, t.sCode, t.sDescription from Type t
   where t.sTable = 'tblClient' and t.sColumn = 'nTPARelationType' and (pEnabled is null or t.bEnabled = (pEnabled = 1))
   order by t.nSort, t.nType
$$;

create function spClientTPAuthorityListGet(pEnabled int)
returns table (nType int, sCode text, sDescription text)
language sql as $$
  select t.nType, t.sCode, t.sDescription from Type t
   where t.sTable = 'tblClient' and t.sColumn = 'nTPAuthorityType' and (pEnabled is null or t.bEnabled = (pEnabled = 1))
   order by t.nSort, t.nType
$$;

-- add (action 1) or edit (action 2) a client from the XML of the client screen: the Client element's
-- fields, its applicants (names and email give the list's name and email columns, the
-- correspondence applicant's email first) and, when adding, its settlement accounts
create function spClientManage(pSessionID text, pAction int, pXML text)
returns table (nResult int, sResult text, sClientCode text)
language plpgsql as $$
declare
  x xml := pXML::xml;
  f record;
  sLogin text;
  sDomain text;
  sNames text;
  sCorp text;
  sMail text;
  bApproval boolean := exists (select 1 from EnabledFeature where nFeatureType = 10001);
  sa record;
  r record;
begin
  select u.sLogin, (select a.sDomainCode from UserDomainAccess a where a.nUserID = u.nUserID order by a.bDefaultDomain desc limit 1)
    into sLogin, sDomain from Sessions s join Users u on u.nUserID = s.nUserID where s.sSessionID = pSessionID;
  select nullif(trim(c.sClientCode), '') as sClientCode, nullif(c.nBranchCode, '')::int as nBranchCode,
         nullif(c.nType, '')::int as nType, nullif(c.nNatureType, '')::int as nNatureType,
         nullif(c.nStatus, '')::int as nStatus, nullif(c.bPI, '') = '1' as bPI, nullif(c.sLoginID, '') as sLoginID,
         nullif(c.sPassword, '') as sPassword, nullif(c.bClearFailCount, '') = '1' as bClearFailCount,
         nullif(c.sAgentCode, '') as sAgentCode, nullif(c.sCcy, '') as sCcy,
         left(nullif(c.dtInceptionTrade, ''), 10)::date as dtInceptionTrade, nullif(c.sRecipient, '') as sRecipient,
         nullif(c.sRecipientCht, '') as sRecipientCht, nullif(c.sRemarks, '') as sRemarks,
         coalesce(nullif(c.nCorrespondence, '')::int, 1) as nCorrespondence, nullif(c.bAgentView, '') = '1' as bAgentView
    into f
    from xmltable('/Client' passing x columns sClientCode text path 'sClientCode', nBranchCode text path 'nBranchCode',
                  nType text path 'nType', nNatureType text path 'nNatureType', nStatus text path 'nStatus',
                  bPI text path 'bPI', sLoginID text path 'sLoginID', sPassword text path 'sPassword',
                  bClearFailCount text path 'bClearFailCount', sAgentCode text path 'sAgentCode', sCcy text path 'sCcy',
                  dtInceptionTrade text path 'dtInceptionTrade', sRecipient text path 'sRecipient',
                  sRecipientCht text path 'sRecipientCht', sRemarks text path 'sRemarks',
                  nCorrespondence text path 'nCorrespondence', bAgentView text path 'bAgentView') c;
  if f.sClientCode is null then
    return query select 0, 'Please enter Account No.', null::text; return;
  end if;
  if pAction = 1 and exists (select 1 from Client c where c.sClientCode = f.sClientCode) then
    return query select 0, 'Account No. ' || f.sClientCode || ' is already used.', f.sClientCode; return;
  end if;
  if pAction = 2 and not exists (select 1 from Client c where c.sClientCode = f.sClientCode) then
    return query select 0, 'Account No. ' || f.sClientCode || ' does not exist.', f.sClientCode; return;
  end if;
  if f.sLoginID is not null and (exists (select 1 from Client c where lower(c.sLoginID) = lower(f.sLoginID) and c.sClientCode <> f.sClientCode)
      or exists (select 1 from Users u where lower(u.sLogin) = lower(f.sLoginID))
      or exists (select 1 from Agent a where lower(a.sLoginID) = lower(f.sLoginID))) then
    return query select 0, 'Login ID ' || f.sLoginID || ' is already used.', f.sClientCode; return;
  end if;
  if f.sAgentCode is not null and not exists (select 1 from Agent a where a.sAgentCode = f.sAgentCode) then
    return query select 0, 'Agent ' || f.sAgentCode || ' does not exist.', f.sClientCode; return;
  end if;

  -- names of the person applicants joined with ' & ', the corporation's name, the email
  select string_agg(nullif(trim(concat_ws(' ', nullif(a.sFirstName, ''), nullif(a.sLastName, ''))), ''), ' & ' order by a.n),
         max(nullif(a.sCorpName, '')),
         (array_agg(coalesce(nullif(a.sEmailPersonal, ''), nullif(a.sEmail, '')) order by a.n = f.nCorrespondence desc, a.n)
           filter (where coalesce(nullif(a.sEmailPersonal, ''), nullif(a.sEmail, '')) is not null))[1]
    into sNames, sCorp, sMail
    from xmltable('/Client/Applicant' passing x columns n for ordinality, sFirstName text path 'sFirstName',
                  sLastName text path 'sLastName', sCorpName text path 'sCorpName',
                  sEmailPersonal text path 'sEmailPersonal', sEmail text path 'sEmail') a;

  -- the stored particulars keep everything but the password
  x := regexp_replace(pXML, '<sPassword( [^>]*)?(/>|>[^<]*</sPassword>)', '', 'g')::xml;
  if pAction = 1 then
    insert into Client (sClientCode, sDomainCode, nBranchCode, nType, nNatureType, nStatus, sLoginID, bPI, sApplicantName,
                        sCorpName, sAgentCode, bAgentView, sRecipient, sRecipientCht, sEmailPersonal, sCcy,
                        dtInceptionTrade, sRemark, dtCreateTrade, dtCreateCalTrade, sCreateBy, bApproved, dtLastUpdate,
                        xDetail, sPasswordHash)
    select f.sClientCode, sDomain, f.nBranchCode, f.nType, f.nNatureType,
           case when bApproval then 4 else coalesce(f.nStatus, 1) end, f.sLoginID, coalesce(f.bPI, false), sNames, sCorp,
           f.sAgentCode, coalesce(f.bAgentView, false), coalesce(f.sRecipient, sNames, sCorp), f.sRecipientCht, sMail, f.sCcy,
           f.dtInceptionTrade, f.sRemarks, b.dtTradeDate, current_date, sLogin, not bApproval, now(), x,
           md5(f.sLoginID || f.sPassword)
      from Branch b where b.nBranchCode = f.nBranchCode;
    if not found then
      return query select 0, 'Please select Branch.', f.sClientCode; return;
    end if;
    for sa in select * from xmltable('/Client/SettlementAC' passing x columns nTemplateID text path 'nTemplateID',
                                     sPartyCode text path 'sPartyCode', sSettlementAccNo text path 'sSettlementAccNo',
                                     sPartyCcy text path 'sPartyCcy', bProductRestrict text path 'bProductRestrict',
                                     bFeeDebiting text path 'bFeeDebiting', sProducts text path 'sProducts',
                                     nAccType text path 'nAccType') loop
      select * into r from spClientPartyManage(pSessionID, 1, null, f.sClientCode, null, nullif(nullif(sa.nTemplateID, ''), '-1')::int,
                                               nullif(sa.sSettlementAccNo, ''), nullif(sa.sPartyCode, ''), nullif(sa.sPartyCcy, ''),
                                               (sa.bProductRestrict = '1')::text, (sa.bFeeDebiting = '1')::text, sa.sProducts, 1,
                                               'false', null, nullif(sa.nAccType, '')::int, -1);
      if r.nResult <> 1 then
        raise exception '%', r.sResult;
      end if;
    end loop;
    return query select 1, 'Client ' || f.sClientCode || ' is created.', f.sClientCode;
  else
    update Client c set nNatureType = f.nNatureType, nStatus = coalesce(f.nStatus, c.nStatus), bPI = coalesce(f.bPI, c.bPI),
           sApplicantName = sNames, sCorpName = sCorp, sAgentCode = f.sAgentCode, bAgentView = coalesce(f.bAgentView, c.bAgentView),
           sRecipient = coalesce(f.sRecipient, sNames, sCorp), sRecipientCht = f.sRecipientCht, sEmailPersonal = sMail,
           dtInceptionTrade = f.dtInceptionTrade, sRemark = f.sRemarks, dtLastUpdate = now(), xDetail = x,
           sPasswordHash = case when f.sPassword is null then c.sPasswordHash else md5(c.sLoginID || f.sPassword) end,
           nLoginFailCount = case when f.bClearFailCount then 0 else c.nLoginFailCount end,
           bLocked = case when f.bClearFailCount then false else c.bLocked end
     where c.sClientCode = f.sClientCode;
    return query select 1, 'Client ' || f.sClientCode || ' is updated.', f.sClientCode;
  end if;
end $$;

-- one field of the client screen's XML: <name>value</name>, or <name xsi:nil="true"/> for NULL
create function ClientXMLField(pName text, pValue text) returns text
language sql as $$
  select case when pValue is null then '<' || pName || ' xsi:nil="true"/>'
              else '<' || pName || '>' || replace(replace(replace(pValue, '&', '&amp;'), '<', '&lt;'), '>', '&gt;') || '</' || pName || '>' end
$$;

-- the saved fields as the edit screen reads them: dates as yyyy-MM-dd HH:mm:ss.SSS, and the type
-- of each address and identity document also as an attribute of its element
create function ClientXMLNested(pXML text) returns text
language sql as $$
  select regexp_replace(regexp_replace(regexp_replace(regexp_replace(pXML,
           '(<dt\w*>\d{4}-\d{2}-\d{2})(</dt)', '\1 00:00:00.000\2', 'g'),
           '(<dt\w*>\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2})(</dt)', '\1.000\2', 'g'),
           '<Address((?: [^>]*)?)>((?:[^<]|<(?!/Address>))*?)<nType>(\d+)</nType>', '<Address\1 nType="\3">\2<nType>\3</nType>', 'g'),
           '<IDDoc((?: [^>]*)?)>((?:[^<]|<(?!/IDDoc>))*?)<nDocType>(\d+)</nDocType>', '<IDDoc\1 nDocType="\3">\2<nDocType>\3</nDocType>', 'g')
$$;

-- one saved applicant as the edit screen reads it: its type as an attribute, and the fields the
-- screen reads but saves only in the other company setting (occupation, office phone) or under
-- another name (sInCorpPlace, read as sIncorpPlace)
create function ClientXMLApplicant(a xml) returns text
language plpgsql as $$
declare
  s text;
  f text;
begin
  select string_agg(ClientXMLNested(e::text), '') into s from unnest(xpath('/Applicant/*', a)) e;
  foreach f in array array['sOccupation', 'sPhoneOffice', 'sIncorpPlace'] loop
    if not xpath_exists('/Applicant/' || f, a) then
      s := coalesce(s, '') || ClientXMLField(f, case when f = 'sIncorpPlace' then
                                                  nullif((xpath('/Applicant/sInCorpPlace/text()', a))[1]::text, '') end);
    end if;
  end loop;
  return '<Applicant nType="' || coalesce((xpath('/Applicant/nType/text()', a))[1]::text, '') || '">' || s || '</Applicant>';
end $$;

-- a client's particulars for the edit screen: <Clients><Client> with the Client columns (dates as
-- yyyy-MM-dd HH:mm:ss.SSS, flags as 1/0) and every other field the screen saved </Client></Clients>
create function spClientXMLGet(pSessionID text, pClientCode text, p1 int, p2 int, p3 int)
returns table (xClient text)
language sql as $$
  select '<Clients><Client xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">'
         || ClientXMLField('sClientCode', c.sClientCode) || ClientXMLField('sDomainCode', c.sDomainCode)
         || ClientXMLField('nBranchCode', c.nBranchCode::text) || ClientXMLField('nType', c.nType::text)
         || ClientXMLField('nNatureType', c.nNatureType::text) || ClientXMLField('nStatus', c.nStatus::text)
         || ClientXMLField('sLoginID', c.sLoginID) || ClientXMLField('bPI', c.bPI::int::text)
         || ClientXMLField('sAgentCode', c.sAgentCode) || ClientXMLField('bAgentView', c.bAgentView::int::text)
         || ClientXMLField('sRecipient', c.sRecipient) || ClientXMLField('sRecipientCht', c.sRecipientCht)
         || ClientXMLField('sCcy', c.sCcy) || ClientXMLField('sRemark', c.sRemark)
         || ClientXMLField('dtInceptionTrade', to_char(c.dtInceptionTrade, 'YYYY-MM-DD HH24:MI:SS.MS'))
         || ClientXMLField('bApproved', c.bApproved::int::text) || ClientXMLField('bLocked', c.bLocked::int::text)
         || ClientXMLField('nLoginFailCount', c.nLoginFailCount::text) || ClientXMLField('dtMgmtFeeStart', null)
         || coalesce((select ClientXMLNested(string_agg(e::text, ''))
              from unnest(xpath('/Client/*[not(contains(''|sClientCode|sDomainCode|nBranchCode|nType|nNatureType|nStatus|sLoginID|bPI|sAgentCode|bAgentView|sRecipient|sRecipientCht|sCcy|sRemark|dtInceptionTrade|bApproved|bLocked|nLoginFailCount|dtMgmtFeeStart|Applicant|'', concat(''|'', name(), ''|'')))]',
                                c.xDetail)) e), '')
         || coalesce((select string_agg(ClientXMLApplicant(a), '') from unnest(xpath('/Client/Applicant', c.xDetail)) a), '')
         || '</Client></Clients>'
    from Client c where c.sClientCode = pClientCode
$$;

-- approve a client waiting for approval: approved, and Active when it was Processing
create function spClientApprove(pSessionID text, pDomainCode text, pClientCode text)
returns table (nResult int, sResult text)
language plpgsql as $$
begin
  if not exists (select 1 from Client c where c.sClientCode = pClientCode) then
    return query select 0, 'Account No. ' || coalesce(pClientCode, '') || ' does not exist.'; return;
  end if;
  if exists (select 1 from Client c where c.sClientCode = pClientCode and c.bApproved) then
    return query select 0, 'Client ' || pClientCode || ' is already approved.'; return;
  end if;
  update Client c set bApproved = true, dtApprove = now(), dtLastUpdate = now(),
         nStatus = case when c.nStatus = 4 then 1 else c.nStatus end,
         sApproveBy = (select u.sLogin from Sessions s join Users u on u.nUserID = s.nUserID where s.sSessionID = pSessionID)
   where c.sClientCode = pClientCode;
  return query select 1, 'Client ' || pClientCode || ' is approved.';
end $$;

-- the products of a settlement account template, every product marked bAccessible when the
-- template holds it (no template: none)
create function spSACTemplateProductListGet(pID int)
returns table (sProductCode text, bAccessible boolean)
language sql as $$
  select p.sProductCode, exists (select 1 from SACTemplateProduct tp where tp.nID = pID and tp.sProductCode = p.sProductCode)
    from Product p order by p.sProductCode
$$;

-- create (action 1) or edit (action 2) a client's settlement account, from a template or from
-- the given party, account, currency and products (';A;B;'); returns the system a/c
create function spClientPartyManage(pSessionID text, pAction int, pDomainCode text, pClientCode text, pAccNo text,
                                    pTemplateID int, pSettlementAccNo text, pPartyCode text, pCcy text,
                                    pProductRestrict text, pFeeDebiting text, pProducts text, pShowResultSet int,
                                    pMasterCash text, pApplicationID int, pAccType int, pRetVal int)
returns table (nResult int, sResult text, sAccNo text)
language plpgsql as $$
declare
  t SACTemplate;
  sNew text := pAccNo;
  bRestrict boolean := coalesce(pProductRestrict::boolean, false);
begin
  if pTemplateID is not null then
    select * into t from SACTemplate where nID = pTemplateID;
    if not found then
      return query select 0, 'Template ' || pTemplateID || ' does not exist.', null::text; return;
    end if;
    pPartyCode := t.sPartyCode; pSettlementAccNo := t.sSettlementAC; pCcy := t.sCcy; pAccType := coalesce(t.nAccType, pAccType);
    bRestrict := t.bProductRestrict <> 0;
    select ';' || string_agg(tp.sProductCode, ';') || ';' into pProducts from SACTemplateProduct tp where tp.nID = pTemplateID;
  end if;
  if not exists (select 1 from Client c where c.sClientCode = pClientCode) then
    return query select 0, 'Account No. ' || coalesce(pClientCode, '') || ' does not exist.', null::text; return;
  end if;
  if coalesce(pPartyCode, '') = '' then
    return query select 0, 'Please provide the party code', null::text; return;
  end if;
  if not exists (select 1 from Party p where p.sPartyCode = pPartyCode) then
    return query select 0, 'Party ' || pPartyCode || ' does not exist.', null::text; return;
  end if;
  if coalesce(pSettlementAccNo, '') = '' then
    return query select 0, 'Please provide the settlement A/C', null::text; return;
  end if;
  if coalesce(pCcy, '') = '' then
    return query select 0, 'Please provide the currency', null::text; return;
  end if;
  if exists (select 1 from ClientPartyAcc a where a.sClientCode = pClientCode and a.sPartyCode = pPartyCode
             and a.sSettlementAccNo = pSettlementAccNo and a.sPartyCcy = pCcy and a.sAccNo is distinct from pAccNo) then
    return query select 0, 'Settlement A/C ' || pSettlementAccNo || ' in ' || pCcy || ' with ' || pPartyCode || ' already exists.', null::text;
    return;
  end if;
  if pAction = 1 then
    sNew := pClientCode || '-' || lpad(nextval('ClientPartyAccNo')::text, 4, '0');
    insert into ClientPartyAcc (sAccNo, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, nTemplateID, nAccType,
                                bProductRestrict, bFeeDebiting)
    values (sNew, pClientCode, pPartyCode, pCcy, pSettlementAccNo, pTemplateID, pAccType, bRestrict,
            coalesce(pFeeDebiting::boolean, false));
  else
    update ClientPartyAcc a set sPartyCode = pPartyCode, sPartyCcy = pCcy, sSettlementAccNo = pSettlementAccNo, nAccType = pAccType,
           bProductRestrict = bRestrict, bFeeDebiting = coalesce(pFeeDebiting::boolean, false)
     where a.sAccNo = pAccNo and a.sClientCode = pClientCode;
    if not found then
      return query select 0, 'Settlement A/C ' || coalesce(pAccNo, '') || ' does not exist.', null::text; return;
    end if;
    delete from ClientPartyProduct where ClientPartyProduct.sAccNo = sNew;
  end if;
  insert into ClientPartyProduct
  select distinct sNew, p from unnest(string_to_array(pProducts, ';')) p where bRestrict and p <> '';
  return query select 1, case when pAction = 1 then 'Settlement A/C ' || pSettlementAccNo || ' is created.'
                              else 'Settlement A/C ' || pSettlementAccNo || ' is updated.' end, sNew;
end $$;

-- Link Up Party (PanelClientLinkUpParty): the positional form of the same job, with no fee debiting
create function spClientPartyManage(pSessionID text, pAction int, pDomainCode text, pClientCode text, pAccNo text,
                                    pTemplateID int, pSettlementAccNo text, pPartyCode text, pCcy text,
                                    pProductRestrict int, pProducts text, pShowResultSet int, pSourceType int,
                                    pReserved int, pAccType int)
returns table (nResult int, sResult text, sAccNo text)
language sql as $$
  select * from spClientPartyManage(pSessionID, pAction, pDomainCode, pClientCode, pAccNo, pTemplateID, pSettlementAccNo,
                                    pPartyCode, pCcy, (pProductRestrict = 1)::text, 'false', pProducts, pShowResultSet,
                                    null, null, pAccType, -1)
$$;

-- an email draft (Maintenance > Email's drafts, tray 1, status 1) to each of the given clients
-- ('A;B;') that has an email address, from the client's branch; returns how many were made
create function ClientEmailDraftCreate(pSessionID text, pClientCodeArr text, pType int, pSubject text, pContent text,
                                       pAttachment text)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  nMade int;
  sSkipped text;
begin
  insert into Email (nTray, nType, nStatus, sFrom, sTo, sSubject, sContent, sAttachment, sCreateBy)
  select 1, pType, 1, b.sAdminEmail, c.sEmailPersonal, replace(pSubject, '{client}', c.sClientCode),
         replace(replace(pContent, '{client}', c.sClientCode), '{recipient}', coalesce(c.sRecipient, c.sClientCode)), pAttachment,
         (select u.sLogin from Sessions s join Users u on u.nUserID = s.nUserID where s.sSessionID = pSessionID)
    from Client c left join Branch b on b.nBranchCode = c.nBranchCode
   where c.sClientCode = any (string_to_array(pClientCodeArr, ';')) and coalesce(c.sEmailPersonal, '') <> '';
  get diagnostics nMade = row_count;
  select string_agg(x, ', ') into sSkipped from unnest(string_to_array(pClientCodeArr, ';')) x
   where x <> '' and not exists (select 1 from Client c where c.sClientCode = x and coalesce(c.sEmailPersonal, '') <> '');
  return query select case when nMade > 0 then 1 else 0 end,
                      nMade || ' email draft(s) created.' || coalesce(' No email address: ' || sSkipped || '.', '');
end $$;

-- Create Welcome Email: a welcome draft to each selected client
create function spEmailDraftClientWelcCreateBatch(pSessionID text, pClientCodeArr text)
returns table (nResult int, sResult text)
language sql as $$
  select * from ClientEmailDraftCreate(pSessionID, pClientCodeArr, 1, 'Welcome - account {client}',
                                       'Dear {recipient}, welcome. Your account {client} is open.', null)
$$;

-- Create Email Reminder: a statement reminder draft (4 movement, 5 monthly statement) to each client
create function spEmailDraftEmailReminderCreateBatch(pSessionID text, pClientCodeArr text, pType int)
returns table (nResult int, sResult text)
language sql as $$
  select * from ClientEmailDraftCreate(pSessionID, pClientCodeArr, pType,
                                       case pType when 5 then 'Monthly statement - account {client}' else 'Movement statement - account {client}' end,
                                       'Dear {recipient}, your statement of account {client} is ready.', null)
$$;

-- Create CS Email: a customer service draft to the client with its welcome letter's report link
create function spEmailCSCreate(pSessionID text, pClientCode text, pDomainCode text, pWelcomeLetterUrl text)
returns table (nResult int, sResult text)
language sql as $$
  select * from ClientEmailDraftCreate(pSessionID, pClientCode, 2, 'Your account {client}',
                                       'Dear {recipient}, please find your welcome letter attached.', pWelcomeLetterUrl)
   where exists (select 1 from Client c where c.sClientCode = pClientCode and coalesce(c.sEmailPersonal, '') <> '')
$$;

-- The particulars of the company setting with generated client codes (PanelClientParticularView_AA):
-- places of inception, the next client code and its check, status lists without one status, and
-- whether a client has trades (its branch may not change then).
create function spInceptionPlaceListGet() returns table (sCountry text, sCountryName text)
language sql as $$ select c.sCountry, c.sCountryName from Country c where c.bEnabled order by c.sCountryName $$;

-- a new client code: inception place, client type, D for a debtor else N, then the next six-digit
-- number of that prefix (HK1N000001)
create function spNewClientCodeGet(pCountry text, pClientType text, pIsDebtor text) returns table (sClientCode text)
language sql as $$
  with p as (select pCountry || pClientType || case when coalesce(pIsDebtor::boolean, false) then 'D' else 'N' end as s)
  select p.s || lpad((coalesce(max(substr(c.sClientCode, length(p.s) + 1)::int), 0) + 1)::text, 6, '0')
    from p left join Client c on c.sClientCode like p.s || '%' and substr(c.sClientCode, length(p.s) + 1) ~ '^\d{6}$'
   group by p.s
$$;

-- checks a client code typed on the add screen: free, and made of the inception place, the type
-- and the debtor flag as spNewClientCodeGet makes it
create function spNewClientCodeValidationGet(pDomainCode text, pClientCode text, pClientType int, pInceptionPlace text,
                                             pDebtor text, pExceptionWhenInvalid text)
returns table (nResult int, sResult text)
language sql as $$
  select case when coalesce(pClientCode, '') = '' then 0
              when exists (select 1 from Client c where c.sClientCode = pClientCode) then 0
              when pClientCode !~ ('^' || coalesce(pInceptionPlace, '') || pClientType
                                   || case when coalesce(pDebtor::boolean, false) then 'D' else 'N' end || '\d{6}$') then 0
              else 1 end,
         case when coalesce(pClientCode, '') = '' then 'Please enter Account No.'
              when exists (select 1 from Client c where c.sClientCode = pClientCode) then 'Account No. ' || pClientCode || ' is already used.'
              when pClientCode !~ ('^' || coalesce(pInceptionPlace, '') || pClientType
                                   || case when coalesce(pDebtor::boolean, false) then 'D' else 'N' end || '\d{6}$')
                then 'Account No. ' || pClientCode || ' does not match the inception place, type and debtor setting.'
              else 'Account No. ' || pClientCode || ' is valid.' end
$$;

-- the statuses of a table and column except one (pEnabled 1 = enabled ones only)
create function spClientStatusListFilterGet(pTable text, pColumn text, pExcludedStatus int, pEnabled int)
returns table (nStatus int, sDescription text)
language sql as $$
  select s.nStatus, s.sDescription from Status s
   where s.sTable = pTable and s.sColumn = pColumn and (pExcludedStatus is null or s.nStatus <> pExcludedStatus)
     and (pEnabled is null or pEnabled <> 1 or s.bEnabled)
   order by s.nSort, s.nStatus
$$;

create function spClientHasTrade(pDomainCode text, pClientCode text) returns table (bHasTrade boolean)
language sql as $$ select exists (select 1 from TradeOrder t where t.sClientCode = pClientCode) $$;

-- Trade > Cash Trading and Margin Trading (PanelTrade, PanelConfirmationManageCommon/Fund/Stock,
-- TradeComponentFactory, the pending order dialogs, Batch Edit and Patch Post Date), Trade > Import
-- Lynx Data (PanelLynx) and Trade > Trade Import (PanelTradeImport_MPHK): orders in TradeOrder, the
-- positions they make in ClientHolding.
-- An order's status: 1 confirmed (it counts in the holdings), 5 waiting for its price, 6 waiting for
-- its dates; pending orders count once they are proceeded.
alter table TradeOrder
  add column nSide int,                 -- 0 buy, 1 sell
  add column nHoldingOrderID int,       -- margin: the opening order a closing order settles
  add column nContractSize int,
  add column numTransactionLevy numeric, add column numTradingFee numeric, add column numStampDuty numeric,
  add column numBrokerage numeric, add column numSecFee numeric, add column numOtherFee numeric,
  add column numComm numeric, add column numPL numeric, add column numRebate numeric,
  add column dtCreateTrade date,
  add column dtCreate timestamp not null default now(),
  add column sCreateBy text;
-- margin: the opening order of the position
alter table ClientHolding add column nOrderID int;

insert into Status (sTable, sColumn, nStatus, sCode, sDescription, nSort) values
('tblOrder', 'nStatus', 1, 'Confirmed', 'Confirmed', 1), ('tblOrder', 'nStatus', 5, 'Pending Price', 'Pending Price', 5),
('tblOrder', 'nStatus', 6, 'Pending Date', 'Pending Date', 6)
on conflict do nothing;

-- the trade date of the session's branch and the session's login
create function OrderTradeDate(pSessionID text) returns date
language sql as $$
  select coalesce((select b.dtTradeDate from Sessions s join Branch b on b.nBranchCode = s.nBranchCode
                    where s.sSessionID = pSessionID), current_date)
$$;
create function OrderSessionLogin(pSessionID text) returns text
language sql as $$ select u.sLogin from Sessions s join Users u on u.nUserID = s.nUserID where s.sSessionID = pSessionID $$;

-- item i (from 1) of a list the client joins as ';a;b;c;' (NULL when empty)
create function OrderListItem(pList text, i int) returns text
language sql immutable as $$ select nullif(split_part(substr(pList, 2), ';', i), '') $$;
-- the number of items of such a list (a trailing ';' closes the last one)
create function OrderListCount(pList text) returns int
language sql immutable as $$
  select coalesce(array_length(string_to_array(regexp_replace(substr(pList, 2), ';$', ''), ';'), 1), 0)
$$;
-- the order IDs of a list such as ';7;9' or '7;9' (-1 and empty items skipped)
create function OrderIDs(pList text) returns setof int
language sql immutable as $$
  select x::int from unnest(string_to_array(pList, ';')) x where x ~ '^[0-9]+$'
$$;

-- what a client holds of a product on a cash account in the confirmed orders (buys less sells)
create function OrderCashHeld(pClientCode text, pSettlementAccNo text, pProductCode text, pExceptID int)
returns numeric
language sql as $$
  select coalesce(sum(case when o.nSide = 0 then o.numQuantity else -o.numQuantity end), 0)
    from TradeOrder o
   where o.nTradingType = 1 and o.nStatus = 1 and o.sClientCode = pClientCode
     and o.sSettlementAccNo is not distinct from pSettlementAccNo and o.sProductCode = pProductCode
     and o.nOrderID <> coalesce(pExceptID, -1)
$$;

-- the holdings of a client in a product, made again from the confirmed orders: cash positions per
-- account, one row per date the quantity changed (average cost of the buys); margin positions, one
-- per opening order, less what its closing orders settled
create function OrderHoldingRebuild(pClientCode text, pProductCode text) returns void
language plpgsql as $$
begin
  delete from ClientHolding where sClientCode = pClientCode and sProductCode = pProductCode;
  insert into ClientHolding (nTradingType, sDomainCode, sClientCode, sAccNo, sPartyCode, sSettlementAccNo,
                             sCustodianCcy, sBrokerCode, sExchange, sProductCode, sSide, dtTransactionTrade,
                             numAggQuantity, numPrice, numCost, dtFrom, dtTo)
  select 1, t.sDomainCode, t.sClientCode, t.sAccNo, t.sCustodianCode, t.sSettlementAccNo, t.sCustodianCcy,
         null, t.sExchange, t.sProductCode, 'Buy', t.dtFirst, t.numQty, t.numBuyCost / nullif(t.numBuyQty, 0),
         t.numQty * t.numBuyCost / nullif(t.numBuyQty, 0), t.dtFrom, t.dtTo
    from (select g.*, lead(g.dtFrom) over w as dtTo,
                 sum(g.numDayQty) over (w rows unbounded preceding) as numQty,
                 sum(g.numDayBuyQty) over (w rows unbounded preceding) as numBuyQty,
                 sum(g.numDayBuyCost) over (w rows unbounded preceding) as numBuyCost,
                 min(g.dtFrom) over (partition by g.sAccNo, g.sCustodianCode, g.sSettlementAccNo, g.sCustodianCcy) as dtFirst
            from (select max(o.sDomainCode) as sDomainCode, o.sClientCode, o.sAccNo, o.sCustodianCode,
                         o.sSettlementAccNo, o.sCustodianCcy, max(o.sExchange) as sExchange, o.sProductCode,
                         o.dtTransactionTrade as dtFrom,
                         sum(case when o.nSide = 0 then o.numQuantity else -o.numQuantity end) as numDayQty,
                         sum(case when o.nSide = 0 then o.numQuantity else 0 end) as numDayBuyQty,
                         sum(case when o.nSide = 0 then coalesce(o.numCost, o.numQuantity * o.numPrice) else 0 end) as numDayBuyCost
                    from TradeOrder o
                   where o.nTradingType = 1 and o.nStatus = 1 and o.sClientCode = pClientCode and o.sProductCode = pProductCode
                   group by o.sClientCode, o.sAccNo, o.sCustodianCode, o.sSettlementAccNo, o.sCustodianCcy,
                            o.sProductCode, o.dtTransactionTrade) g
          window w as (partition by g.sAccNo, g.sCustodianCode, g.sSettlementAccNo, g.sCustodianCcy order by g.dtFrom)) t
   where t.numQty <> 0;
  insert into ClientHolding (nTradingType, sDomainCode, sClientCode, sAccNo, sPartyCode, sSettlementAccNo,
                             sCustodianCcy, sBrokerCode, sExchange, sProductCode, sSide, dtTransactionTrade,
                             dtSettlementTrade, numAggQuantity, numPrice, numCost, dtFrom, dtTo, nOrderID)
  select 2, o.sDomainCode, o.sClientCode, o.sAccNo, o.sCustodianCode, o.sSettlementAccNo, o.sCustodianCcy,
         o.sBrokerCode, o.sExchange, o.sProductCode, o.sSide, o.dtTransactionTrade, o.dtSettlementTrade,
         o.numQuantity - coalesce(c.numClosed, 0), o.numPrice,
         (o.numQuantity - coalesce(c.numClosed, 0)) * o.numPrice, o.dtTransactionTrade,
         case when o.numQuantity - coalesce(c.numClosed, 0) = 0 then c.dtLast end, o.nOrderID
    from TradeOrder o
    left join (select nHoldingOrderID, sum(numQuantity) as numClosed, max(dtTransactionTrade) as dtLast
                 from TradeOrder where nStatus = 1 and nHoldingOrderID is not null group by nHoldingOrderID) c
           on c.nHoldingOrderID = o.nOrderID
   where o.nTradingType = 2 and o.nStatus = 1 and o.nHoldingOrderID is null
     and o.sClientCode = pClientCode and o.sProductCode = pProductCode;
end $$;

-- Trade > Add: clients (pType 1), their custodians (2), currencies (3) and settlement accounts (4,
-- with their balance from the realized transactions) with a party, or their banks and custodians (5); each
-- level takes the filters of the levels before it
create function spOrderAccountListGet(pSessionID text, pBranchCode int, pDomainCode text, pClientCode text,
                                      pPartyCode text, pCcy text, pSettlementAccNo text, pAccNo text, pType int)
returns table (sCode text, sDescription text, numBalance numeric, nBalanceDecimal int)
language sql as $$
  select distinct case pType when 1 then a.sClientCode when 2 then a.sPartyCode when 5 then a.sPartyCode
                             when 3 then a.sPartyCcy else a.sSettlementAccNo end,
         case pType when 1 then coalesce(c.sApplicantName, c.sCorpName) when 2 then p.sPartyName
                    when 5 then p.sPartyName when 3 then cur.sDescription else a.sAccNo end,
         case when pType = 4 then ClientAccBalance(a.sAccNo, SessionTradeDate(pSessionID)) end,
         case when pType = 4 then coalesce(cur.nDecimal, 2) end
    from ClientPartyAcc a
    join Client c on c.sClientCode = a.sClientCode
    join Party p on p.sPartyCode = a.sPartyCode
    left join Currency cur on cur.sCcy = a.sPartyCcy
   where c.nStatus = 1 and p.bAllowTrade
     and (pBranchCode is null or pBranchCode = -1 or c.nBranchCode = pBranchCode)
     and (nullif(pDomainCode, '') is null or c.sDomainCode = pDomainCode)
     and (nullif(pClientCode, '') is null or a.sClientCode = pClientCode)
     and (nullif(pPartyCode, '') is null or a.sPartyCode = pPartyCode)
     and (nullif(pCcy, '') is null or a.sPartyCcy = pCcy)
     and (nullif(pSettlementAccNo, '') is null or a.sSettlementAccNo = pSettlementAccNo)
     and (nullif(pAccNo, '') is null or a.sAccNo = pAccNo)
     and (pType <> 5 or p.nType in (1, 2))
   order by 1
$$;

-- Trade > Add: brokers (pType 1), exchanges (2), the products a settlement account may trade (3)
-- and the details of one product (5)
create function spOrderProductListGet(pSessionID text, pBrokerCode text, pExchange text, pProductCode text,
                                      pDomainCode text, pClientCode text, pAccNo text, pPartyCode text,
                                      pPartyCcy text, pSettlementAccNo text, pProductType int, pType int)
returns table (sCode text, sDescription text, nContractSize int, nDecimal int, nQuantityDecimal int,
               nPriceDecimal int, nSettlementDeferDay int, numSubscriptionFeeRate numeric,
               nSubscriptionFeeType int, sTransactionLevy text, sTradingFee text, sStampDuty text,
               numTransactionLevy numeric, numTradingFee numeric, numStampDuty numeric)
language sql as $$
  select b.sPartyCode, b.sPartyName, null::int, null::int, null::int, null::int, null::int, null::numeric,
         null::int, null, null, null, null::numeric, null::numeric, null::numeric
    from Party b
   where pType = 1 and b.nType = 3 and b.bAllowTrade and (nullif(pBrokerCode, '') is null or b.sPartyCode = pBrokerCode)
  union all
  select e.sExchange, e.sDescription, null, null, null, null, null, null, null, null, null, null, null, null, null
    from Exchange e
   where pType = 2 and (nullif(pExchange, '') is null or e.sExchange = pExchange)
  union all
  select p.sProductCode, p.sDescription, coalesce(p.nContractSize, 1), p.nDecimal, p.nQuantityDecimal,
         p.nPriceDecimal, coalesce(p.nSettlementDeferDay, 0), p.numSubscriptionFeeRate, p.nSubscriptionFeeType,
         null, null, null, null, null, null
    from Product p
   where pType in (3, 5) and p.nStatus = 1
     and (nullif(pProductCode, '') is null or p.sProductCode = pProductCode)
     and (pType = 5 or (
              (nullif(pExchange, '') is null or p.sExchange = pExchange)
          and (pProductType is null or pProductType = -1 or p.nType = pProductType)
          and (nullif(pPartyCcy, '') is null or p.sCcy is null or p.sCcy = pPartyCcy)
          and not exists (select 1 from ClientPartyAcc a
                           where a.bProductRestrict and a.sClientCode = pClientCode
                             and a.sSettlementAccNo = pSettlementAccNo and a.sPartyCode = pPartyCode
                             and not exists (select 1 from ClientPartyProduct cp
                                              where cp.sAccNo = a.sAccNo and cp.sProductCode = p.sProductCode))))
  order by 1
$$;

-- Trade > Add, before the order goes: whether the product is authorized, whether the client is a
-- professional investor, and how many clients (other than this one; professional ones) hold it now
create function spProductHoldingGet(pProductCode text, pClientCode text, pDomainCode text)
returns table (bAuthorized boolean, bPIClient boolean, nNonPISubscriberAlert int, nNonPISubscriberCap int,
               nSubscriberCount int, nPISubscriberCount int, nOtherSubscriberCount int, nOtherPISubscriberCount int)
language sql as $$
  with h as (select distinct h.sClientCode, c.bPI from ClientHolding h join Client c on c.sClientCode = h.sClientCode
              where h.sProductCode = pProductCode and h.numAggQuantity > 0
                and h.dtFrom <= current_date and (h.dtTo is null or h.dtTo > current_date))
  select p.bAuthorized, coalesce((select c.bPI from Client c where c.sClientCode = pClientCode), false),
         p.nNonPISubscriberAlert, p.nNonPISubscriberCap,
         (select count(*)::int from h), (select count(*)::int from h where h.bPI),
         (select count(*)::int from h where h.sClientCode <> pClientCode),
         (select count(*)::int from h where h.sClientCode <> pClientCode and h.bPI)
    from Product p where p.sProductCode = pProductCode
$$;

-- Trade > Add (and Close of a margin position, pHoldingID): enters an order on the client's
-- settlement account. Without dates it waits for them (6), without price or quantity for the
-- price (5), else it is confirmed (1) and the holdings follow. A cash sell may not exceed what
-- the account holds, a close not what is left of the position.
create function spOrderCompose(pSessionID text, pHoldingID int, pDomainCode text, pClientCode text, pAccNo text,
                               pCustodianCode text, pCustodianCcy text, pSettlementAccNo text, pBrokerCode text,
                               pProductCode text, pSide int, pTransaction date, pSettlement date, pContractSize int,
                               pQuantity numeric, pPrice numeric, pTransactionLevy numeric, pTradingFee numeric,
                               pStampDuty numeric, pBrokerage numeric, pSecFee numeric, pOtherFee numeric,
                               pComm numeric, pPL numeric, pRebate numeric, pGrossAmount numeric, pRef text,
                               pOverride int)
returns table (nResult int, sResult text, nOrderID int)
language plpgsql as $$
declare
  p Product;
  a ClientPartyAcc;
  h ClientHolding;
  vStatus int;
  vTradingType int;
  numGross numeric;
  numFee numeric;
  numHeld numeric;
  vID int;
begin
  select * into p from Product where sProductCode = pProductCode;
  if not found then
    return query select 0, 'Product ' || coalesce(pProductCode, '') || ' is not found', null::int; return;
  end if;
  select * into a from ClientPartyAcc c
   where c.sClientCode = pClientCode and c.sPartyCode = pCustodianCode and c.sPartyCcy is not distinct from pCustodianCcy
     and c.sSettlementAccNo is not distinct from pSettlementAccNo and (nullif(pAccNo, '') is null or c.sAccNo = pAccNo)
   limit 1;
  if not found then
    return query select 0, 'Client ' || coalesce(pClientCode, '') || ' has no settlement account '
                          || coalesce(pSettlementAccNo, '') || ' with ' || coalesce(pCustodianCode, ''), null::int;
    return;
  end if;
  if pSide is null or pSide not in (0, 1) then
    return query select 0, 'Please choose the side', null::int; return;
  end if;
  if pQuantity is not null and pQuantity <= 0 then
    return query select 0, 'Quantity must be greater than zero', null::int; return;
  end if;
  vTradingType := coalesce(p.nTradingType, 1);
  vStatus := case when pTransaction is null or pSettlement is null then 6
                  when pPrice is null or pQuantity is null then 5 else 1 end;
  if pHoldingID is not null and pHoldingID <> -1 then
    select * into h from ClientHolding where ClientHolding.nID = pHoldingID and ClientHolding.nTradingType = 2;
    if not found then
      return query select 0, 'Position #' || pHoldingID || ' is not found', null::int; return;
    end if;
    if pQuantity > h.numAggQuantity then
      return query select 0, 'Quantity ' || pQuantity || ' exceeds the open position of ' || h.numAggQuantity, null::int;
      return;
    end if;
    vTradingType := 2;
  elsif vTradingType = 1 and pSide = 1 and vStatus = 1 then
    numHeld := OrderCashHeld(pClientCode, pSettlementAccNo, pProductCode, null);
    if pQuantity > numHeld then
      return query select 0, 'Sell quantity ' || pQuantity || ' exceeds the holding of ' || numHeld || ' ' || pProductCode
                            || ' on ' || pSettlementAccNo, null::int;
      return;
    end if;
  end if;
  numGross := coalesce(pGrossAmount, pQuantity * pPrice * coalesce(nullif(pContractSize, 0), 1));
  numFee := coalesce(pTransactionLevy, 0) + coalesce(pTradingFee, 0) + coalesce(pStampDuty, 0) + coalesce(pBrokerage, 0)
          + coalesce(pSecFee, 0) + coalesce(pOtherFee, 0) + coalesce(pComm, 0) - coalesce(pRebate, 0);
  insert into TradeOrder (nStatus, sDomainCode, sClientCode, sAccNo, sCustodianCode, sSettlementAccNo, sCustodianCcy,
                          sBrokerCode, sExchange, sProductCode, nTradingType, nSide, sSide, nHoldingOrderID,
                          dtTransactionTrade, dtSettlementTrade, dtPostTrade, nContractSize, numQuantity, numPrice,
                          numCost, numNetCost, numTransactionLevy, numTradingFee, numStampDuty, numBrokerage,
                          numSecFee, numOtherFee, numComm, numPL, numRebate, dtCreateTrade, sCreateBy)
  values (vStatus, coalesce(pDomainCode, (select sDomainCode from Client where sClientCode = pClientCode)), pClientCode,
          a.sAccNo, pCustodianCode, pSettlementAccNo, pCustodianCcy, pBrokerCode, p.sExchange, pProductCode, vTradingType,
          pSide, case pSide when 0 then 'Buy' else 'Sell' end, h.nOrderID, pTransaction, pSettlement,
          case when vStatus = 1 then OrderTradeDate(pSessionID) end, coalesce(pContractSize, p.nContractSize), pQuantity,
          pPrice, numGross, case when pSide = 0 then numGross + numFee else numGross - numFee end, pTransactionLevy,
          pTradingFee, pStampDuty, pBrokerage, pSecFee, pOtherFee, pComm, pPL, pRebate, OrderTradeDate(pSessionID),
          OrderSessionLogin(pSessionID))
  returning TradeOrder.nOrderID into vID;
  update TradeOrder set sTransactionCode = coalesce(pRef, '') || lpad(vID::text, 6, '0') where TradeOrder.nOrderID = vID;
  if vStatus = 1 then
    perform OrderHoldingRebuild(pClientCode, pProductCode);
  end if;
  return query select 1, 'Order #' || vID || ' is added', vID;
end $$;

-- Close of a margin position: the position and the client's branch
create function spClientMarginHoldingDetailGet(pID int)
returns table (nID int, nBranchCode int, sClientCode text, sPartyCode text, sSettlementAccNo text, sAccNo text,
               sCustodianCcy text, sBrokerCode text, sExchange text, sProductCode text, nSide int, sSide text,
               dtTransactionTrade date, dtSettlementTrade date, nContractSize int, numAggQuantity numeric,
               nBalanceDecimal int, numPrice numeric, nAmountDecimal int)
language sql as $$
  select h.nID, c.nBranchCode, h.sClientCode, h.sPartyCode, h.sSettlementAccNo, h.sAccNo, h.sCustodianCcy,
         h.sBrokerCode, h.sExchange, h.sProductCode, case h.sSide when 'Sell' then 1 else 0 end, h.sSide,
         h.dtTransactionTrade, h.dtSettlementTrade, coalesce(p.nContractSize, 1), h.numAggQuantity,
         p.nQuantityDecimal, h.numPrice, p.nDecimal
    from ClientHolding h
    left join Client c on c.sClientCode = h.sClientCode
    left join Product p on p.sProductCode = h.sProductCode
   where h.nID = pID and h.nTradingType = 2
$$;

-- Set Price of pending orders: the price (and the quantity, when given; without one an order
-- priced on its gross amount gets gross / price units)
create function spOrderPendingPriceUpdate(pSessionID text, pIDs text, pPrice numeric, pQuantity numeric)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  nBad int;
begin
  if pPrice is null or pPrice <= 0 then
    return query select 0, 'Please provide the price'; return;
  end if;
  select min(i) into nBad from OrderIDs(pIDs) i
   where not exists (select 1 from TradeOrder o where o.nOrderID = i and o.nStatus in (5, 6));
  if nBad is not null then
    return query select 0, 'Order #' || nBad || ' is not a pending order'; return;
  end if;
  update TradeOrder o
     set numPrice = pPrice,
         numQuantity = coalesce(pQuantity, o.numQuantity,
                                round(o.numCost / (pPrice * coalesce(nullif(o.nContractSize, 0), 1)),
                                      (select nQuantityDecimal from Product where sProductCode = o.sProductCode))),
         numCost = case when coalesce(pQuantity, o.numQuantity) is null then o.numCost
                        else coalesce(pQuantity, o.numQuantity) * pPrice * coalesce(nullif(o.nContractSize, 0), 1) end
   where o.nOrderID in (select OrderIDs(pIDs));
  update TradeOrder o set numNetCost = o.numCost + case when o.nSide = 0 then 1 else -1 end
         * (coalesce(o.numTransactionLevy, 0) + coalesce(o.numTradingFee, 0) + coalesce(o.numStampDuty, 0)
            + coalesce(o.numBrokerage, 0) + coalesce(o.numSecFee, 0) + coalesce(o.numOtherFee, 0)
            + coalesce(o.numComm, 0) - coalesce(o.numRebate, 0))
   where o.nOrderID in (select OrderIDs(pIDs));
  return query select 1, (select count(*) from OrderIDs(pIDs)) || ' order(s) updated';
end $$;

-- Set Date of pending orders: both dates; an order that still has no price then waits for it (5)
create function spOrderPendingDateUpdate(pSessionID text, pIDs text, pTransaction date, pSettlement date)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  nBad int;
begin
  if pTransaction is null or pSettlement is null then
    return query select 0, 'Please provide both the transaction and the settlement date'; return;
  end if;
  if pSettlement < pTransaction then
    return query select 0, 'The settlement date may not be before the transaction date'; return;
  end if;
  select min(i) into nBad from OrderIDs(pIDs) i
   where not exists (select 1 from TradeOrder o where o.nOrderID = i and o.nStatus in (5, 6));
  if nBad is not null then
    return query select 0, 'Order #' || nBad || ' is not a pending order'; return;
  end if;
  update TradeOrder o set dtTransactionTrade = pTransaction, dtSettlementTrade = pSettlement,
         nStatus = case when o.numPrice is null or o.numQuantity is null then 5 else o.nStatus end
   where o.nOrderID in (select OrderIDs(pIDs));
  return query select 1, (select count(*) from OrderIDs(pIDs)) || ' order(s) updated';
end $$;

-- Proceed: pending orders that have their price, quantity and dates are confirmed at the trade
-- date and counted in the holdings; none is when one of them is not ready or a sell exceeds the
-- holding
create function spOrderPendingProceedBatch(pSessionID text, pIDs text)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  o TradeOrder;
  numHeld numeric;
begin
  for o in select * from TradeOrder t where t.nOrderID in (select OrderIDs(pIDs)) order by t.nOrderID loop
    if o.nStatus not in (5, 6) then
      return query select 0, 'Order #' || o.nOrderID || ' is not a pending order'; return;
    end if;
    if o.dtTransactionTrade is null or o.dtSettlementTrade is null then
      return query select 0, 'Order #' || o.nOrderID || ' has no transaction or settlement date yet'; return;
    end if;
    if o.numPrice is null or o.numQuantity is null then
      return query select 0, 'Order #' || o.nOrderID || ' has no price yet'; return;
    end if;
    if o.nTradingType = 1 and o.nSide = 1 then
      numHeld := OrderCashHeld(o.sClientCode, o.sSettlementAccNo, o.sProductCode, null);
      if o.numQuantity > numHeld then
        return query select 0, 'Order #' || o.nOrderID || ': sell quantity ' || o.numQuantity
                              || ' exceeds the holding of ' || numHeld;
        return;
      end if;
    end if;
  end loop;
  if not found then
    return query select 0, 'No order is selected'; return;
  end if;
  for o in select * from TradeOrder t where t.nOrderID in (select OrderIDs(pIDs)) order by t.nOrderID loop
    update TradeOrder set nStatus = 1, dtPostTrade = OrderTradeDate(pSessionID) where nOrderID = o.nOrderID;
    perform OrderHoldingRebuild(o.sClientCode, o.sProductCode);
  end loop;
  return query select 1, (select count(*) from OrderIDs(pIDs)) || ' order(s) proceeded';
end $$;

-- Delete: the order goes and the client's holdings of the product are made again without it; a
-- cash buy already sold, or a margin position with closing orders, stays
create function spOrderDeleteRebuild(pSessionID text, pOrderID int, pRebuild int)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  o TradeOrder;
  numHeld numeric;
begin
  select * into o from TradeOrder where nOrderID = pOrderID;
  if not found then
    return query select 0, 'Order #' || pOrderID || ' is not found'; return;
  end if;
  if exists (select 1 from TradeOrder where nHoldingOrderID = pOrderID) then
    return query select 0, 'Order #' || pOrderID || ' has closing orders; delete them first'; return;
  end if;
  if o.nStatus = 1 and o.nTradingType = 1 and o.nSide = 0 then
    numHeld := OrderCashHeld(o.sClientCode, o.sSettlementAccNo, o.sProductCode, pOrderID);
    if numHeld < 0 then
      return query select 0, 'Order #' || pOrderID || ' is sold already: the holding would be ' || numHeld; return;
    end if;
  end if;
  delete from TradeOrder where nOrderID = pOrderID;
  if coalesce(pRebuild, 1) = 1 then
    perform OrderHoldingRebuild(o.sClientCode, o.sProductCode);
  end if;
  return query select 1, 'Order #' || pOrderID || ' is deleted';
end $$;

-- Patch Post Date: one order
create function spOrderDetailGet(pOrderID int)
returns table (nOrderID int, sTransactionCode text, sClientCode text, sSettlementAccNo text, sProductCode text,
               nSide int, numQuantity numeric, numPrice numeric, numCost numeric, numNetCost numeric,
               dtTransactionTrade date, dtSettlementTrade date, dtPostTrade date, dtCreateTrade date)
language sql as $$
  select o.nOrderID, o.sTransactionCode, o.sClientCode, o.sSettlementAccNo, o.sProductCode, o.nSide, o.numQuantity,
         o.numPrice, round(coalesce(o.numCost, 0), 2), round(coalesce(o.numNetCost, 0), 2), o.dtTransactionTrade,
         o.dtSettlementTrade, o.dtPostTrade, o.dtCreateTrade
    from TradeOrder o where o.nOrderID = pOrderID
$$;

-- Patch Post Date: the dates of a posted order; the holdings follow the new transaction date
create function spOrderPostDateManage(pSessionID text, pOrderID int, pTransaction date, pSettlement date,
                                      pPost date, pCreate date)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  o TradeOrder;
begin
  select * into o from TradeOrder where nOrderID = pOrderID;
  if not found or o.dtPostTrade is null then
    return query select 0, 'Order #' || pOrderID || ' is not posted'; return;
  end if;
  if pTransaction is null or pSettlement is null or pPost is null then
    return query select 0, 'Please provide the transaction, settlement and post date'; return;
  end if;
  if pSettlement < pTransaction then
    return query select 0, 'The settlement date may not be before the transaction date'; return;
  end if;
  update TradeOrder set dtTransactionTrade = pTransaction, dtSettlementTrade = pSettlement, dtPostTrade = pPost,
         dtCreateTrade = coalesce(pCreate, dtCreateTrade)
   where nOrderID = pOrderID;
  perform OrderHoldingRebuild(o.sClientCode, o.sProductCode);
  return query select 1, 'Order #' || pOrderID || ' is patched';
end $$;

-- Batch Edit: broker and external reference of the orders (NULL: left as it is)
create function spOrderBatchUpdate(pSessionID text, pIDs text, pBrokerCode text, pRef text)
returns table (nResult int, sResult text)
language plpgsql as $$
declare
  n int;
begin
  if pBrokerCode is null and pRef is null then
    return query select 0, 'Nothing to update'; return;
  end if;
  if pBrokerCode is not null and not exists (select 1 from Party where sPartyCode = pBrokerCode and nType = 3) then
    return query select 0, 'Broker ' || pBrokerCode || ' is not found'; return;
  end if;
  update TradeOrder set sBrokerCode = coalesce(pBrokerCode, sBrokerCode), sRef = coalesce(pRef, sRef)
   where nOrderID in (select OrderIDs(pIDs));
  get diagnostics n = row_count;
  if n = 0 then
    return query select 0, 'No order is updated'; return;
  end if;
  return query select 1, n || ' order(s) updated';
end $$;

-- Show/Hide Xtrade: moves an order into or out of the Xtrade list
create function spLynxXtradeEdit(pSessionID text, pOrderID int)
returns table (nResult int, sResult text)
language plpgsql as $$
begin
  update TradeOrder set bXtrade = 1 - bXtrade where nOrderID = pOrderID;
  if not found then
    return query select 0, 'Order #' || pOrderID || ' is not found'; return;
  end if;
  return query select 1, 'Order #' || pOrderID || ' is moved';
end $$;

-- Import Lynx Data, Retrieve: the file's rows (kept as the last Lynx file read) matched to the
-- products by ISIN code and currency
create function spLynxClosingPriceGet(pExportDates text, pClosingPrices text, pISINCodes text, pCurrencys text)
returns table (dtExportDate date, sISINCode text, sCurrency text, numClosingPrice numeric, sProductCode text,
               sMessage text)
language plpgsql as $$
begin
  insert into LynxImport (dtExportDate, sISINCode, sCurrency, numClosingPrice, sProductCode)
  select distinct on (1, 2) OrderListItem(pExportDates, i)::date, OrderListItem(pISINCodes, i),
         OrderListItem(pCurrencys, i), OrderListItem(pClosingPrices, i)::numeric,
         (select p.sProductCode from Product p where p.sISIN = OrderListItem(pISINCodes, i)
             and p.sCcy is not distinct from OrderListItem(pCurrencys, i) order by 1 limit 1)
    from generate_series(1, OrderListCount(pISINCodes)) i
   order by 1, 2, i desc
  on conflict on constraint lynximport_pkey do update
     set sCurrency = excluded.sCurrency, numClosingPrice = excluded.numClosingPrice,
         sProductCode = excluded.sProductCode, dtImport = now();
  return query
  select OrderListItem(pExportDates, i)::date, OrderListItem(pISINCodes, i), OrderListItem(pCurrencys, i),
         OrderListItem(pClosingPrices, i)::numeric, m.sProductCode,
         case when m.sProductCode is not null then 'OK'
              when m.sAnyCcy is not null then 'Currency differs from product ' || m.sAnyCode || ' (' || m.sAnyCcy || ')'
              else 'No product with this ISIN code' end
    from generate_series(1, OrderListCount(pISINCodes)) i
    left join lateral (
      select (select p.sProductCode from Product p where p.sISIN = OrderListItem(pISINCodes, i)
                 and p.sCcy is not distinct from OrderListItem(pCurrencys, i) order by 1 limit 1) as sProductCode,
             (select p.sProductCode from Product p where p.sISIN = OrderListItem(pISINCodes, i) order by 1 limit 1) as sAnyCode,
             (select coalesce(p.sCcy, '') from Product p where p.sISIN = OrderListItem(pISINCodes, i) order by p.sProductCode limit 1) as sAnyCcy
    ) m on true
   order by i;
end $$;

-- Closing prices of products at their valuation dates (the lists as ';a;b;'); pDate is the date the
-- prices are for: a price valued earlier (Copy From Last Trade Day) is saved for pDate
create function spClosingPriceSet(pSessionID text, pProductCodes text, pValuationDates text, pIndicativePrices text,
                                  pBids text, pAsks text, pLasts text, pDate date, pValuation int)
returns table (nResult int, sMessage text)
language plpgsql as $$
declare
  sBad text;
  n int;
begin
  select OrderListItem(pProductCodes, i) into sBad from generate_series(1, OrderListCount(pProductCodes)) i
   where not exists (select 1 from Product p where p.sProductCode = OrderListItem(pProductCodes, i)) limit 1;
  if sBad is not null then
    return query select 0, 'Product ' || sBad || ' is not found'; return;
  end if;
  insert into ClosingPrice (sProductCode, dtValuation, numIndicativePrice, numBid, numAsk, numLast)
  select OrderListItem(pProductCodes, i), greatest(OrderListItem(pValuationDates, i)::date, pDate),
         OrderListItem(pIndicativePrices, i)::numeric, OrderListItem(pBids, i)::numeric,
         OrderListItem(pAsks, i)::numeric, OrderListItem(pLasts, i)::numeric
    from generate_series(1, OrderListCount(pProductCodes)) i
  on conflict on constraint closingprice_pkey do update
     set numIndicativePrice = excluded.numIndicativePrice, numBid = excluded.numBid, numAsk = excluded.numAsk,
         numLast = excluded.numLast;
  get diagnostics n = row_count;
  return query select 1, n || ' closing price(s) saved';
end $$;

-- Trade Import, Retrieve: per row of the file, whether its client, product (Bloomberg code or ISIN),
-- account (client, settlement a/c and currency) are known and its transaction code is new (0: in
-- the orders, 2: twice in the file); the cash check passes (the balances are the transaction
-- tables', none here)
create function spCashTradingDataCheck(pClientCodes text, pISINCodes text, pRows text, pTransactionCodes text,
                                       pCurrencys text, pSettlementAccNos text, pBloombergSymbols text,
                                       pSettlementAmounts text)
returns table (sRow text, sClientCode text, bClientCode int, sISINCode text, sBloombergSymbol text, bProductCode int,
               sTransactionCode text, bTransactionCode int, bCheckCurrencyAcc int, bSettlementAmountPass int)
language sql as $$
  select OrderListItem(pRows, i), OrderListItem(pClientCodes, i),
         (exists (select 1 from Client c where c.sClientCode = OrderListItem(pClientCodes, i)))::int,
         coalesce(OrderListItem(pISINCodes, i), ''), coalesce(OrderListItem(pBloombergSymbols, i), ''),
         (exists (select 1 from Product p where p.sProductCode = OrderListItem(pBloombergSymbols, i)
                     or p.sISIN = OrderListItem(pISINCodes, i)))::int,
         OrderListItem(pTransactionCodes, i),
         case when exists (select 1 from TradeOrder o where o.sTransactionCode = OrderListItem(pTransactionCodes, i)) then 0
              when (select count(*) from generate_series(1, OrderListCount(pTransactionCodes)) j
                     where OrderListItem(pTransactionCodes, j) = OrderListItem(pTransactionCodes, i)) > 1 then 2
              else 1 end,
         (exists (select 1 from ClientPartyAcc a where a.sClientCode = OrderListItem(pClientCodes, i)
                     and a.sSettlementAccNo = OrderListItem(pSettlementAccNos, i)
                     and a.sPartyCcy = OrderListItem(pCurrencys, i)))::int,
         1
    from generate_series(1, OrderListCount(pRows)) i
   order by i
$$;

-- Trade Import, Confirm: one batch of rows becomes confirmed cash orders (buy or sell by the
-- description) and rows of the import log, which keeps the rows of the export date imported last;
-- it stops at a row that fails, keeping the rows before it
create function spImportCashTrading(pSessionID text, pExportDates text, pTransactionTypes text, pTransactionCodes text,
                                    pReferenceNumbers text, pTransactionDates text, pEffectiveDates text,
                                    pTradeDates text, pSettlementDates text, pSettlementAccNos text, pClientCodes text,
                                    pClientNames text, pDescriptions text, pStockCodes text, pBloombergSymbols text,
                                    pStockNames text, pISINCodes text, pQtys text, pPrices text, pCurrencys text,
                                    pDebitAmounts text, pCreditAmounts text, pGrossConsiderations text,
                                    pBrokerages text, pFeeName1s text, pFeeAmt1s text, pFeeName2s text,
                                    pFeeAmt2s text, pFeeName3s text, pFeeAmt3s text, pFeeName4s text, pFeeAmt4s text,
                                    pFeeName5s text, pFeeAmt5s text, pFeeName6s text, pFeeAmt6s text,
                                    pFeeName7s text, pFeeAmt7s text, pFeeName8s text, pFeeAmt8s text,
                                    pFeeName9s text, pFeeAmt9s text, pSerialNos text)
returns table (bSuccess int, nRow int, sResult text, nSuccessCount int)
language plpgsql as $$
declare
  i int;
  n int := 0;
  a ClientPartyAcc;
  p Product;
  nSide int;
  numQty numeric;
  numFee numeric;
  sMsg text;
begin
  delete from ImportCashTradingLog where dtExportDate is distinct from OrderListItem(pExportDates, 1);
  for i in 1 .. OrderListCount(pTransactionCodes) loop
    sMsg := null;
    select * into p from Product x
     where x.sProductCode = OrderListItem(pBloombergSymbols, i) or x.sISIN = OrderListItem(pISINCodes, i)
     order by (x.sProductCode = OrderListItem(pBloombergSymbols, i)) desc limit 1;
    select * into a from ClientPartyAcc x
     where x.sClientCode = OrderListItem(pClientCodes, i) and x.sSettlementAccNo = OrderListItem(pSettlementAccNos, i)
       and x.sPartyCcy = OrderListItem(pCurrencys, i) limit 1;
    nSide := case lower(OrderListItem(pDescriptions, i)) when 'buy' then 0 when 'sell' then 1 end;
    numQty := OrderListItem(pQtys, i)::numeric;
    if p.sProductCode is null then
      sMsg := 'Product is not found';
    elsif a.sAccNo is null then
      sMsg := 'Account is not found';
    elsif nSide is null then
      sMsg := 'Description should be either buy or sell';
    elsif exists (select 1 from TradeOrder o where o.sTransactionCode = OrderListItem(pTransactionCodes, i)) then
      sMsg := 'Transaction Code ' || OrderListItem(pTransactionCodes, i) || ' already exists';
    elsif nSide = 1 and numQty > OrderCashHeld(a.sClientCode, a.sSettlementAccNo, p.sProductCode, null) then
      sMsg := 'Sell quantity ' || numQty || ' exceeds the holding of '
              || OrderCashHeld(a.sClientCode, a.sSettlementAccNo, p.sProductCode, null);
    end if;
    insert into ImportCashTradingLog (sMessage, dtExportDate, sTransactionType, sTransactionCode, sReferenceNumber,
           dtTransactionDate, dtEffectiveDate, dtTradeDate, dtSettlementDate, sSettlementAccNo, sClientCode,
           sClientName, sDescription, sStockCode, sBloombergCode, sStockName, sISINCode, bdQty, bdPrice, sCurrency,
           bdDebitAmount, bdCreditAmount, bdGrossConsideration, bdBrokerage, sFeeName1, bdFeeAmt1, sFeeName2,
           bdFeeAmt2, sFeeName3, bdFeeAmt3, sFeeName4, bdFeeAmt4, sFeeName5, bdFeeAmt5, sFeeName6, bdFeeAmt6,
           sFeeName7, bdFeeAmt7, sFeeName8, bdFeeAmt8, sFeeName9, bdFeeAmt9, sSerialNo, sModify)
    values (coalesce(sMsg, 'Imported'), OrderListItem(pExportDates, i), OrderListItem(pTransactionTypes, i),
           OrderListItem(pTransactionCodes, i), OrderListItem(pReferenceNumbers, i), OrderListItem(pTransactionDates, i),
           OrderListItem(pEffectiveDates, i), OrderListItem(pTradeDates, i), OrderListItem(pSettlementDates, i),
           OrderListItem(pSettlementAccNos, i), OrderListItem(pClientCodes, i), OrderListItem(pClientNames, i),
           OrderListItem(pDescriptions, i), OrderListItem(pStockCodes, i), OrderListItem(pBloombergSymbols, i),
           OrderListItem(pStockNames, i), OrderListItem(pISINCodes, i), numQty, OrderListItem(pPrices, i)::numeric,
           OrderListItem(pCurrencys, i), OrderListItem(pDebitAmounts, i)::numeric,
           OrderListItem(pCreditAmounts, i)::numeric, OrderListItem(pGrossConsiderations, i)::numeric,
           OrderListItem(pBrokerages, i)::numeric, OrderListItem(pFeeName1s, i), OrderListItem(pFeeAmt1s, i)::numeric,
           OrderListItem(pFeeName2s, i), OrderListItem(pFeeAmt2s, i)::numeric, OrderListItem(pFeeName3s, i),
           OrderListItem(pFeeAmt3s, i)::numeric, OrderListItem(pFeeName4s, i), OrderListItem(pFeeAmt4s, i)::numeric,
           OrderListItem(pFeeName5s, i), OrderListItem(pFeeAmt5s, i)::numeric, OrderListItem(pFeeName6s, i),
           OrderListItem(pFeeAmt6s, i)::numeric, OrderListItem(pFeeName7s, i), OrderListItem(pFeeAmt7s, i)::numeric,
           OrderListItem(pFeeName8s, i), OrderListItem(pFeeAmt8s, i)::numeric, OrderListItem(pFeeName9s, i),
           OrderListItem(pFeeAmt9s, i)::numeric, OrderListItem(pSerialNos, i), OrderSessionLogin(pSessionID));
    if sMsg is not null then
      return query select 0, i, sMsg, n; return;
    end if;
    numFee := 0;
    for j in 1 .. 9 loop
      numFee := numFee + coalesce(OrderListItem(case j when 1 then pFeeAmt1s when 2 then pFeeAmt2s when 3 then pFeeAmt3s
                 when 4 then pFeeAmt4s when 5 then pFeeAmt5s when 6 then pFeeAmt6s when 7 then pFeeAmt7s
                 when 8 then pFeeAmt8s else pFeeAmt9s end, i)::numeric, 0);
    end loop;
    insert into TradeOrder (sTransactionCode, nStatus, sDomainCode, sClientCode, sAccNo, sCustodianCode,
                            sSettlementAccNo, sCustodianCcy, sExchange, sProductCode, nTradingType, nSide, sSide,
                            dtTransactionTrade, dtSettlementTrade, dtPostTrade, nContractSize, numQuantity, numPrice,
                            numCost, numNetCost, numBrokerage, numOtherFee, sRef, dtCreateTrade, sCreateBy)
    values (OrderListItem(pTransactionCodes, i), 1, (select sDomainCode from Client where sClientCode = a.sClientCode),
            a.sClientCode, a.sAccNo, a.sPartyCode, a.sSettlementAccNo, a.sPartyCcy, p.sExchange, p.sProductCode, 1,
            nSide, case nSide when 0 then 'Buy' else 'Sell' end, OrderListItem(pTransactionDates, i)::date,
            OrderListItem(pSettlementDates, i)::date, OrderTradeDate(pSessionID), coalesce(p.nContractSize, 1), numQty,
            OrderListItem(pPrices, i)::numeric, OrderListItem(pGrossConsiderations, i)::numeric,
            case nSide when 0 then OrderListItem(pDebitAmounts, i)::numeric else OrderListItem(pCreditAmounts, i)::numeric end,
            OrderListItem(pBrokerages, i)::numeric, numFee, OrderListItem(pReferenceNumbers, i),
            OrderTradeDate(pSessionID), OrderSessionLogin(pSessionID));
    perform OrderHoldingRebuild(a.sClientCode, p.sProductCode);
    n := n + 1;
  end loop;
  return query select 1, n, 'Import completed', n;
end $$;
